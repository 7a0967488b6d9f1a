package com.evdelix.h5microdalanshell.gamedif;

import android.content.Context;

/**
 * Per-game differences of the H5 shell: how the game URL is adapted and which requests of the
 * page are served from the app's own assets.
 */
public interface IGameDifCompatible {

    /** The game URL as this game wants it (used when the screen is adapted to full screen). */
    String transferGameUrl(Context context, String url);

    /** Whether this game serves any of its page's requests from local assets. */
    boolean canLoadLocal();

    /**
     * The asset path that answers the page's request for {@code reqResourceName} (the requested
     * file name) at {@code url}, or null to load it from the network.
     */
    String getLocalResourceResponse(String url, String reqResourceName);
}
