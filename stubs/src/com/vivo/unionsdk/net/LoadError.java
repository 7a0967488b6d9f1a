// A stand-in for the vivo union SDK's load error, written for this project.
package com.vivo.unionsdk.net;

public class LoadError {
    private final String message;

    public LoadError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadError{" + message + "}";
    }
}
