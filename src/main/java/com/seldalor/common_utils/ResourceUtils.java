package com.seldalor.common_utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; an absent name gives 0.
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // Searches the app's own package, where library resources merged into the app also live.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * The text of a string resource, or "" when there is none of that name.
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // 0 is never a valid resource id, so it marks a missing name.
        return id == 0 ? "" : context.getString(id);
    }
}
