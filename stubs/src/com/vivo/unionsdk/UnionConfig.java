// A stand-in for the vivo union SDK's config constants, written for this project. The order URLs
// point at the stand-in server on this machine: the host that the app's domain config
// (src/main/assets/dlhm_domain_config.json) names, under /vivo/order/.
package com.vivo.unionsdk;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

import java.net.URI;

public class UnionConfig {
    public static final String ACCOUNT_KEY = "vivo_account";
    private static final String ORDER_HOST =
            URI.create(DomainConfigUtil.getInstance().getAuthorize()).resolve("/vivo/order/").toString();
    public static final String QUERY_ORDER_URL = ORDER_HOST + "query";
    public static final String REPORT_ORDER_URL = ORDER_HOST + "report";
}
