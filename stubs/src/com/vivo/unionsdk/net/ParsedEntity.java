// A stand-in for the vivo union SDK's parsed response entity, written for this project.
package com.vivo.unionsdk.net;

public class ParsedEntity {
    public ParsedEntity() {
    }
}
