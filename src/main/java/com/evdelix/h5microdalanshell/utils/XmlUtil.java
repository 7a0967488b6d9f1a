package com.evdelix.h5microdalanshell.utils;

import android.content.Context;

import com.evdelix.channel_base.utils.XmlTools;

/**
 * The shell's name for the manifest meta-data reader; it delegates to {@link XmlTools}.
 */
public class XmlUtil {

    /** The meta-data value as a string, or "" when it is not set. */
    public static String getStringValue(Context context, String key) {
        // No caching here: every call reads the meta-data again through XmlTools.
        return XmlTools.getXmlTagWithKey(context, key);
    }

    /** The boolean meta-data value, false when it is not set. */
    public static boolean getBooleanValue(Context context, String key) {
        // Same pass-through, so both getters follow whatever XmlTools does for a missing key.
        return XmlTools.getBooleanMetaData(context, key);
    }
}
