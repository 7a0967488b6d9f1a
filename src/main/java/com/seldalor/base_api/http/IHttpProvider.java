package com.seldalor.base_api.http;

/**
 * Service "http_assemble": the common request data as JSON strings.
 */
public interface IHttpProvider {

    /**
     * Looked up from AssembleEnter under the service name "http_assemble".
     */
    String getPublicInfo();

    String getDebugInfo();

    String getDeviceInfo();
}
