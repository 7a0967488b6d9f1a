package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;

/**
 * Empty IAccountActionListener; callers override what they need.
 */
public class ActionListenerAdapter implements IAccountActionListener {
    /**
     * Does nothing, so a logout started by the channel is dropped unless a caller overrides this.
     */
    @Override
    public void onAccountLogout() {
    }
}
