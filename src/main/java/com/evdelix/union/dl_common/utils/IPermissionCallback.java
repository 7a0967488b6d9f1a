package com.evdelix.union.dl_common.utils;

import com.seldalor.common_utils.CompatibleAndroidxAndV4Utils;

/**
 * Outcome of a permission request (onPermissionSuccess / onPermissionFail).
 */
public interface IPermissionCallback extends CompatibleAndroidxAndV4Utils.IPermissionCallback {
}
