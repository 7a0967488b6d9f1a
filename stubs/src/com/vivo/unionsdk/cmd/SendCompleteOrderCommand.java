// A stand-in for the vivo union SDK's "orders complete" command, written for this project.
package com.vivo.unionsdk.cmd;

public class SendCompleteOrderCommand {
    private String params;

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "SendCompleteOrderCommand{" + params + "}";
    }
}
