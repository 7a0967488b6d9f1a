package com.evdelix.union.dl_common.utils;

/**
 * The union layer's name for the permission switches of assets/sdk_permission_switch.json
 * (imeiPermissionSwitch, macSwitch, ...).
 */
public class AgentPermissionSwitchUtil extends com.seldalor.common_device.utils.PermissionSwitchUtil {
}
