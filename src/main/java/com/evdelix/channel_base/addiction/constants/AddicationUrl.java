/*
 * Builds the anti-addiction endpoint URLs once, when the class loads, by appending fixed paths to
 * the authorize host from DomainConfigUtil plus "/v1/".
 */
package com.evdelix.channel_base.addiction.constants;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

public class AddicationUrl {
    public static final String HOST = DomainConfigUtil.getInstance().getAuthorize() + "/v1/";
    public static final String ADDICATION_WEB_URL = HOST + "userCenter/addictionUI?from=android";
    public static final String CHECK_INDULGE = HOST + "userCenter/userAntiCheck";

}
