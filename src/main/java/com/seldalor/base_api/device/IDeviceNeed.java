package com.seldalor.base_api.device;

/**
 * Values the device component asks of the host SDK.
 */
public interface IDeviceNeed {

    /**
     * BaseSdkInfo.registerAssemble hands the host's ISdkGlobalAction over as this provider.
     */
    String getVirtualCode();

    String getSdkVersion();
}
