package com.evdelix.union.dl_common.common;

/**
 * The union layer's name for the components' support-v4/androidx permission helper.
 */
public class CompatibleAndroidxAndV4Utils extends com.seldalor.common_utils.CompatibleAndroidxAndV4Utils {
}
