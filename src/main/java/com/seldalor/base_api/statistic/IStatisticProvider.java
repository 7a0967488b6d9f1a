/*
 * Declares the statistic service's calls: registering its URL and adding events.
 */
package com.seldalor.base_api.statistic;

/**
 * Service "statistic_assemble": statistic events.
 */
public interface IStatisticProvider {

    void registerAssemble(String url);

    void addEvent(StatisticEvent event);
}
