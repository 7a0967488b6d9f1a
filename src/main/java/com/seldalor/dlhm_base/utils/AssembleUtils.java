/*
 * Records a statistic event through the provider that AssembleEnter returns for
 * "statistic_assemble", building a StatisticEvent with a null second argument; flush defaults to
 * false.
 */
package com.seldalor.dlhm_base.utils;

import com.seldalor.base_api.statistic.IStatisticProvider;
import com.seldalor.base_api.statistic.StatisticEvent;
import com.seldalor.dlhm_base.AssembleEnter;

public class AssembleUtils {

    public static void addEvent(String eventId){
        addEvent(eventId,false);
    }

    public static void addEvent(String eventId,boolean flush){
        IStatisticProvider statisticProvider = (IStatisticProvider) AssembleEnter.share().getSystemServiceName("statistic_assemble");
        statisticProvider.addEvent(new StatisticEvent(eventId, null, flush));
    }
}
