package com.evdelix.h5microdalanshell.gamedif;

import android.app.Activity;

import com.evdelix.h5microdalanshell.gamedif.imp.TjqyGame;

import java.io.IOException;

/**
 * Picks the per-game compat object: a game that ships its own resources in the assets (e.g.
 * "tjqy/") gets its own class, every other game the defaults.
 */
public class GameDifCreator {

    public static IGameDifCompatible createGameDif(Activity activity) {
        // Any file under assets "tjqy" selects TjqyGame; an empty or missing directory does not.
        if (hasAssets(activity, "tjqy")) {
            return new TjqyGame(activity);
        }
        // Anonymous subclass because AbsBaseGame is abstract; it takes every default unchanged.
        return new AbsBaseGame(activity) {
        };
    }

    private static boolean hasAssets(Activity activity, String dir) {
        try {
            String[] files = activity.getAssets().list(dir);
            return files != null && files.length > 0;
        } catch (IOException e) {
            return false;
        }
    }
}
