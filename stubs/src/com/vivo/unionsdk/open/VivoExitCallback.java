// A stand-in for the vivo union SDK's exit callback, written for this project (called members only).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
