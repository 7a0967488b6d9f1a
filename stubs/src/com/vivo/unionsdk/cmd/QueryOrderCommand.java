// A stand-in for the vivo union SDK's "query orders" command, written for this project.
package com.vivo.unionsdk.cmd;

public class QueryOrderCommand {
    @Override
    public String toString() {
        return "QueryOrderCommand";
    }
}
