/*
 * Declares a single call, openVip, which takes a boolean open flag.
 */
package com.seldalor.base_api.vip_api;

/**
 * Service "vip_assemble".
 */
public interface IVipProvider {

    void openVip(boolean open);
}
