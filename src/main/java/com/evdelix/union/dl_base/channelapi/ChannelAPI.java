package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.interfaces.IPayAPI;
import com.evdelix.union.dl_base.interfaces.IUserAPI;

/**
 * One channel's implementation, as Instantializer.instantialize() returns it.
 */
public abstract class ChannelAPI {

    /**
     * SingleSDKChannelAPI returns the same object from this and from getPayAPI().
     */
    public abstract IUserAPI getUserAPI();

    public abstract IPayAPI getPayAPI();

    public abstract void exit(Activity activity, IDispatcherCb cb);

    /**
     * Forwarded from the host activity so the channel SDK sees results of screens it started.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Application events: 3 attachBaseContext (app, base context), 1 before onCreate (app),
     * 2 onCreate (app).
     */
    public abstract void onApplicationEvent(int eventId, Object... params);
}
