package com.seldalor.dlhm_statistic.product.interfaces;

import com.seldalor.base_api.statistic.StatisticEvent;

/**
 * A statistic sender: records one event and uploads the cached ones.
 */
public interface IStatic {

    void addEvent(StatisticEvent statisticEvent);

    /**
     * Uploads the events that addEvent left in the cache.
     */
    void reportCacheEvent();
}
