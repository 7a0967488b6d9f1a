package com.evdelix.union.dl_common.utils;

/**
 * The union layer's name for the components' preference helper: the same "dlhm" file, so a value
 * written through either is read through the other (e.g. permission_can_request).
 */
public class PreferenceUtil extends com.seldalor.common_utils.PreferenceUtil {
}
