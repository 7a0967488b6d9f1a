/*
 * Declares the network monitor service's calls: registering a report URL with URLs to filter,
 * starting Mtr or ping collection for any number of hosts, and reporting errors.
 */
package com.seldalor.base_api.netmonitor;

/**
 * Service "netmonitor_assemble": network error reports and diagnostics.
 */
public interface INetMonitor {

    void registerAssemble(String reportUrl, String[] filterUselessUrl);

    void startCollectMtr(String... hosts);

    void startCollectPing(String... hosts);

    void reportElog(String url, String errorTitle, String errorDetail);
}
