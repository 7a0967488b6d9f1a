/*
 * Chooses the adapter from the app build flavor: "evdelix_vivo" gets EvdelixVivoChannelAPI, every
 * other flavor EvdelixTemplateChannelAPI, each wrapped in SingleSDKChannelAPI.
 */
package com.evdelix.union.dl_base.channelapi;

import com.evdelix.evdelix_template_sdk_new.EvdelixTemplateChannelAPI;
import com.evdelix.union_dl.evdelix_vivo.EvdelixVivoChannelAPI;

/**
 * 渠道实现的入口，由 BaseChannelEntrance.loadChannelImp 反射调用
 */
public class Instantializer {

    public static ChannelAPI instantialize() {
        if ("evdelix_vivo".equals(brivoria.BuildConfig.FLAVOR_app)) {
            return new SingleSDKChannelAPI(new EvdelixVivoChannelAPI());
        }
        return new SingleSDKChannelAPI(new EvdelixTemplateChannelAPI());
    }
}
