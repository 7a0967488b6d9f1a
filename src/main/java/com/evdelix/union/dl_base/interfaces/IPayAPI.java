package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;

/**
 * The pay side of a channel, as ChannelAPI.getPayAPI() returns it.
 */
public interface IPayAPI {
    /**
     * For SingleSDK channels this is the login token, so it is null until a login response has
     * been parsed.
     */
    String getPayToken();

    /**
     * Starts the channel payment for a union order (orderSn and callbackUrl come from the union
     * order reply).
     */
    void buy(Activity activity, String orderSn, String roleUid, String roleName, String roleLevel,
             String serverId, String serverName, String productName, String productId, String productDes,
             int productCount, int realPayMoney, String callbackUrl, String clientExtraData, String extraData,
             IDispatcherCb cb);
}
