/*
 * Eagerly created process-wide singleton holding the current game info and the SDK initialization
 * time, which UnionSdkInfo.initSdk records in epoch seconds.
 */
package com.evdelix.channel_base.common;

import com.evdelix.channel_base.bean.UnionGameInfo;

public class CacheManager {

    private static CacheManager mInstance = new CacheManager();

    private UnionGameInfo mGameInfo;

    /**
     * Epoch seconds of SDK initialization; stays 0 until initTime is called.
     */
    private int mInitTime;

    private CacheManager() {
        mInitTime = 0;
    }

    public static CacheManager getInstance() {
        return mInstance;
    }

    public UnionGameInfo getGameInfo() {
        return mGameInfo;
    }

    public int getInitTime() {
        return mInitTime;
    }

    public void initTime(int nowTime) {
        mInitTime = nowTime;
    }

    public void setGameInfo(UnionGameInfo gameInfo) {
        mGameInfo = gameInfo;
    }
}
