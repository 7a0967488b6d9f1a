package com.evdelix.union.dl_common.common;

/**
 * The union layer's name for the components' asset reader (readAssetsFile).
 */
public class AssetsUtil extends com.seldalor.common_utils.AssetsUtil {
}
