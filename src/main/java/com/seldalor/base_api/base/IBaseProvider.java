package com.seldalor.base_api.base;

/**
 * Service "base_assemble": gives components the host SDK's global action.
 */
public interface IBaseProvider {

    /**
     * Components reach the host's logout, ad id and the other values through this action.
     */
    ISdkGlobalAction getGlobalAction();
}
