package com.evdelix.union.dl_base.interfaces;

/**
 * Account events that the channel starts itself.
 */
public interface IAccountActionListener {
    /**
     * ActionListenerAdapter ignores this by default.
     */
    void onAccountLogout();
}
