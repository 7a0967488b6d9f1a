// A stand-in for the vivo union SDK's channel-info callback, written for this project (called members only).
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
