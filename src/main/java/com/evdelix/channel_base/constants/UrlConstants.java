/*
 * Builds server endpoint URLs by joining host names from DomainConfigUtil with fixed paths. Each
 * host is read once, when the class is first initialized, and gets a trailing "/" so the paths
 * below start without one. DomainConfigUtil must therefore already hold its domains before any
 * constant here is first touched; the URLs keep whatever it returned at that moment. A null host
 * would be concatenated as the text "null/".
 */
package com.evdelix.channel_base.constants;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

public class UrlConstants {
    //域名从配置中动态获取，再拼接成完整的url
    //sdk登录的地址
    public static final String HOST = DomainConfigUtil.getInstance().getAuthorize()+"/";
    //sdk支付的地址
    public static final String PAY_HOST = DomainConfigUtil.getInstance().getPay()+"/";
    /**
     * Only used below to build VIVO_FLOAT_URL.
     */
    public static final String M_HOST = DomainConfigUtil.getInstance().getM()+"/";
    //sdk上报数据的地址
    public static final String DATA = DomainConfigUtil.getInstance().getData()+"/";
    //sdk游戏的地址
    private static final String GAME_HOST = DomainConfigUtil.getInstance().getGame()+"/";
    //sdk的日志地址
    private static final String ELOG_HOST = DomainConfigUtil.getInstance().getElog()+"/";

    /**
     * A literal rather than a configured host, so REPORT_USER_AGE does not follow DomainConfigUtil
     * and, being a compile-time constant, is copied into calling classes.
     */
    public static final String OLD_HOST = "https://auth-test.example/v1/";

    public static final String REPORT_USER_AGE = OLD_HOST + "userCenter/otherAntiAddiction";

    /**
     * Also a fixed literal, independent of the DATA host above.
     */
    public static final String UPLOAD_USER_DATA = "https://data.example/v1/receive/record";


    /**
     * If getAuthorize() returns "x", HOST is "x/" and this becomes "x/oauth/privateRules".
     */
    public static final String PRIVATE_RULES = HOST + "oauth/privateRules";
    public static final String HUAWEI_PAY_SIGN = HOST + "PayNew/huaweiSign";
    /**
     * Most payment endpoints live under "v1/sdkOrder/" on PAY_HOST, while SHANQU_PAY_SIGN and
     * JINLI_URL use the "PayNew/" path.
     */
    public static final String SWITCH_PAY_URL = PAY_HOST + "v1/sdkOrder/strategyOfApplication";
    public static final String MEIZU_PAY_SIGN = PAY_HOST + "v1/sdkOrder/meizuOrderSign";
    public static final String VIVO_PAY_SIGN = PAY_HOST + "v1/sdkOrder/vivoOrderSign";
    public static final String KUAISHOU_PAY_SIGN = PAY_HOST + "v1/sdkOrder/kuaishouOrderSign";
    public static final String SHANQU_PAY_SIGN = PAY_HOST + "PayNew/shanquOrderSign";

    /**
     * 下单接口
     */
    public  static final  String UNION_ORDER_URL = PAY_HOST + "v1/sdkOrder/placeAnOrder";

    /**
     * 登录接口
     */
    public static  final  String UNION_LOGIN_URL = HOST + "v2/oauth/thirdOpenAuthorize";

    /**
     * Built on the private GAME_HOST, which callers can reach only through this and the other
     * GAME_HOST-based URLs.
     */
    public static  final  String UNION_OV_EXCHANGE_URL = GAME_HOST + "v1/advert/getAdvertChannel";

    /**
     * 实名认证接口
     */
    public static  final  String UNION_CHECK_INDULGE = HOST + "userCenter/userAntiCheck";

    /**
     * 激活上报的url
     */
    public static final  String ACTIVATE_URL = HOST + "v2/summary/activeAccept";
    /**
     * Built on HOST like the login URL, so it follows the configured authorize domain.
     */
    public static final  String GET_VIRTUAL_CODE_INFO = HOST + "v2/oauth/virtualCode";


    /**
     * 酷派下单参数
     */
    public static final String KUPAI_ORDER_PARAMS = HOST + "PayNew/kupaiOrderParams";

    public static final String JINLI_URL = PAY_HOST + "PayNew/jinliOrder";

    public static  final  String HUAWEI_ANTI_TOAST = HOST + "OauthNew/antiToast";
    /**
     * 查询订单状态的接口
     */
    public static  final String QUERY_ORDER_PAY_STATUS_URL = PAY_HOST + "v1/sdkOrder/orderPayStatus";

    /**
     * vivo客服地址（当浮点的地址）
     */
    public static final  String VIVO_FLOAT_URL = M_HOST + "ucenter/member/contactUs?from=vivo";

    /**
     * websocket链接地址
     */

    public static final  String WEB_SOCKET_URL = DomainConfigUtil.getInstance().getWebSocketIp();

    //elog的日志收集地址
    public static final  String E_LOG_URL = ELOG_HOST + "logs";


    /**
     * Another GAME_HOST URL; changing getGame() moves this and REQUEST_SERVER_OPEN_TIME together.
     */
    public static final  String OPEN_DEVICE_DEBUG_URL = GAME_HOST + "v1/game/sdk/checkDeviceDebug";

    /**
     * 点击数据地址
     */
    public static final String DATA_URL = DATA + "v2/appDevice/getClickData";

    /**
     * b站支付地址
     */
    public static final String Bilibili_PAY_SIGN =  PAY_HOST + "v1/sdkOrder/biliOrderSign";

    /**
     * VIVO回调地址
     */
    public static final String VIVO_CALLBACK_URL = DomainConfigUtil.getInstance().getPay() + "/v1/notify/payCallBack/2/1021";

    /**
     * 支付回调
     */
    public static final String PAY_CALL_BACK_URL = PAY_HOST + "v1/clientNotify/clientPayCallBack";

    /**
     * 请求服务端开服时间
     */
    public static final  String REQUEST_SERVER_OPEN_TIME = GAME_HOST + "v1/game/sdk/getGameServerData";

    /**
     * UC支付地址
     */
    public static final String UC_PAY_SIGN = PAY_HOST + "v1/sdkOrder/jiuyouOrderSign";

    /**
     * 应用宝余额地址
     */
    public static final String YYB_BALANCE_URL = PAY_HOST + "v1/clientNotify/ysdkBalance";

    /**
     * 应用宝支付回调
     */
    public static final String YYB_CLIENT_PAY_CALLBACK_URL = PAY_HOST + "v1/clientNotify/clientPayCallBack";

    /**
     * Uses the "v2/third_oauth/" path on HOST, which no other constant here shares.
     */
    public static final String XIAOMI_ADULT = HOST + "v2/third_oauth/xiaomiAdult";
}
