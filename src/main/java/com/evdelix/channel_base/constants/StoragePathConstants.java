/*
 * Derives the virtual-code storage key prefix, a config file name and the company id from
 * DomainConfigUtil.
 */
package com.evdelix.channel_base.constants;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

public class StoragePathConstants {
    /**
     * Evaluated once at class load: company id "1" gets the bare prefix, any other id gets the
     * company name in front, e.g. name "abc" gives "abc_sdk_virtual_code_key_".
     */
    public static String VIRTUAL_CODE_KEY = "1".equals(DomainConfigUtil.getInstance().getCompanyId())?"sdk_virtual_code_key_":DomainConfigUtil.getInstance().getCompanyName() + "_sdk_virtual_code_key_";
    public static String SAVE_VIRTUAL_CODE_FILE_NAME = DomainConfigUtil.getInstance().getCompanyName() + "config";
    public static String COMPANY_ID = DomainConfigUtil.getInstance().getCompanyId();
}
