// A stand-in for the vivo union SDK's pay callback, written for this project (called members only).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    /** 0 paid, -1 cancelled, anything else failed. */
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
