package com.evdelix.union.dl_common.common;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

/**
 * The union layer's endpoints, on the hosts of the domain config.
 */
public class UnionUrl {
    /** Activation report, sent on every init. */
    public static final String ACTIVE_URL = DomainConfigUtil.getInstance().getAuthorize() + "/v1/union/activate";
    /** Union order creation; the reply carries order_sn and callback_url. */
    public static final String PAY_ORDER_ULR = DomainConfigUtil.getInstance().getPay() + "/v1/union/createOrder";
    /** Game action report (DataReportManager). */
    public static final String GAME_ACTION_URL = DomainConfigUtil.getInstance().getData() + "/v1/union/gameAction";
}
