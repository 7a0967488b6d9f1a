/*
 * Collects string keys for server and payment request parameters, and integer ids for payment
 * channels, as nested holder classes with no behaviour. ServerParams and PayParams repeat several
 * key strings, such as "pay_type" and "role_id", as separate constants with equal values. Every
 * member is a compile-time constant, so other classes copy its value into their own compiled code
 * and must be rebuilt after a value here changes.
 */
package com.evdelix.channel_base.constants;

/**
 * union 常用数据的常量类
 */

public class UnionCode {
    /**
     * Most values are lowercase snake_case key names; the value string, not the constant's name,
     * is what the server sees.
     */
    public static final class ServerParams{
        public static final String ANDROID_ID = "android_id";
        /**
         * Unlike its neighbours this holds a currency value, the ISO 4217 code for the Chinese
         * yuan, not a key name; the key for a currency is CURRENCY_CODE further down.
         */
        public static final String CURRENCYCODE = "CNY";
        public static final String TIME = "time";
        public static final String ORDER = "order";
        public static final String SIGN = "sign";
        public static final String ACTION_TYPE = "action_type";
        public static final String AGENT_TYPE = "agent_type";
        public static final String MAC = "mac";
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String APPLICATION_VERSION = "application_version";
        public static final String SERVER_NAME = "server_name";
        public static final String PLATFORM_ID = "platform_id";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String BLUETOOTH = "bluetooth";
        public static final String IMEI = "imei";
        public static final String NET_TYPE = "net_type";
        public static final String UNION_EXTEND = "union_extend";
        public static final String WIFI_NAME = "wifi_name";
        public static final String BATTERY_LEVEL = "battery_level";
        public static final String FROM = "from";
        public static final String DEVICE_ID = "device_id";
        public static final String SDK_VER = "sdk_ver";
        public static final String OS_VER = "os_ver";
        public static final String DEVICE_NAME = "device_name";
        public static final String SDK_VERSION = "sdk_version";
        public static final String OS_TYPE = "os_type";
        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String SCREEN_WIDTH = "screen_width";
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";

        /**
         * Referenced by the spelling USER_AGETN; its value is the key "user_agent".
         */
        public static final String USER_AGETN = "user_agent";

        /**
         * The constant name is shorter than its value, which is "application_name".
         */
        public static final String APP_NAME = "application_name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String SERVER_ID = "server_id";
        //渠道打包过程中的参数
        public static final String UNION_CHANNEL = "union_channel";
        /**
         * Paired with UNION_CHANNEL above as a packaging-time parameter.
         */
        public static final String UNION_APP_ID = "union_app_id";


        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_ID = "role_id";
        /**
         * Has the same value as PayParams.TOTAL_CHARGE; the two are independent constants.
         */
        public static final String TOTAL_CHARGE = "total_charge";

        /**
         * 请求下单参数
         */
        public static final String PAY_TYPE = "pay_type";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String PRODUCT_ID = "product_id";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String OUT_TRADE_NO = "out_trade_no";
        public static final String ANDROID_IMEI = "android_imei";
        public static final String ANDROID_ADV_ID = "android_adv_id";
        public static final String RATE = "rate";
        public static final String APP_DATA = "app_data";
        public static final String EXTEND = "extend";
        public static final String ASYNC_CALLBACK_URL = "async_callback_url";

        /**
         * Distinct from EXTEND and UNION_EXTEND above, which carry other key strings.
         */
        public static final String EXTRA_DATA = "extra_data";


        public static final String SCREEN_SIZE = "screen_size";

        public static final String IMSI = "imsi";
        public static final String OAID = "oaid";
        public static final String ROLE_LEVEL = "role_level";
        public static final String ROLE_ONLINE_TIME = "role_online_time";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String VIRTUAL_CODE = "virtual_code";

    }

    /**
     * 普通关键传参
     */
    public static final class NormalParams {
        /**
         * VIP支付记录
         */
        public static final String JH_VIP_PAY_RECORD = "jh_vip_pay_record";
    }

    /**
     * Numeric payment channel ids; the numbers are neither contiguous nor in declaration order
     * (ALIPAY 14 sits between ALIPAY_WEB 9 and WEB_WX 19), so they only suit exact equality
     * checks, not ranges or array indices.
     */
    public static final class PayType {
        /**
         * Zero is also what ChannelConstants.init stores in mPayType when pay_type is absent from
         * the asset config, so an unset pay_type reads as BASE.
         */
        public static final int BASE = 0;
        public static final int ALIPAY_WEB = 9;
        public static final int WEB_WX = 19;
        public static final int ALIPAY = 14;
        public static final int UC = 51;
        public static final int BILIBILI = 48;
        public static final int QIHOO = 53;
        public static final int XIAOMI = 38;
        public static final int HUAWEI = 36;
        public static final int OPPO = 35;
        public static final int VIVO = 39;
        public static final int MEIZU = 47;
        public static final int LIANXIANG = 52;
        // 三星
        public static final int SAMSUMG = 54;
        public static final int NUBIA = 58;
        //百度
        public static final int BAIDU = 57;
        /**
         * Values from 57 upward are declared out of order, so a new id should be checked against
         * the whole list before it is added.
         */
        public static final int DACHEN = 63;

        //4399
        public static final int GAME4399 = 62;

        //金立
        public static final int JinLi = 61;

        //酷派
        public static final int KUPAI = 60;

        public static final int SHANQU = 60;
        //字节跳动GB
        public static final int BYTEDANCE_GB = 65;
        //应用宝
        public static final int YYB = 64;
    }

    /**
     * 支付参数常量
     */
    public static final class PayParams {
        /**
         * Payment request keys; each value equals the constant of the same name in ServerParams,
         * e.g. both PAY_TYPE values are "pay_type".
         */
        public static final String AGENT_TYPE = "agent_type";
        public static final String PAY_TYPE = "pay_type";
        public static final String ASYNC_CALLBACK_URL = "async_callback_url";
        public static final String SERVER_ID = "server_id";
        public static final String USER_ID = "user_id";
        public static final String TOTAL_CHARGE = "total_charge";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_ID = "role_id";
        public static final String RATE = "rate";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String PRODUCT_ID = "product_id";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String OUT_TRADE_NO = "out_trade_no";
        /**
         * Same key string as ServerParams.PLATFORM_ID.
         */
        public static final String PLATFORM_ID = "platform_id";
    }
}
