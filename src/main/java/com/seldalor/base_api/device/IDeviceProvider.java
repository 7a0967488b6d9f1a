package com.seldalor.base_api.device;

/**
 * The device component: takes the host's provider of the values it cannot read itself.
 */
public interface IDeviceProvider {

    /**
     * AssembleEnter calls this on every built component that implements this interface.
     */
    void registerDeviceProvider(IDeviceNeed provider);
}
