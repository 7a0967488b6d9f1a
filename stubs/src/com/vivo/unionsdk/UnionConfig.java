// A stand-in for the vivo union SDK's config constants, written for this project. The order URLs
// point at the stand-in server on this machine (the port that src/main/assets/dlhm_domain_config.json names).
package com.vivo.unionsdk;

public class UnionConfig {
    public static final String ACCOUNT_KEY = "vivo_account";
    public static final String QUERY_ORDER_URL = "http://127.0.0.1:28680/vivo/order/query";
    public static final String REPORT_ORDER_URL = "http://127.0.0.1:28680/vivo/order/report";
}
