/*
 * Describes a payment request with many fields: order number, async callback URL, product data,
 * fee, server and role, platform, pay type, rate, token, agent type, currency and a pass-through
 * extra string. Setters fill it field by field, several under camelCase names that differ from the
 * snake_case fields. Its Parcel format is eight values: four strings, the int fee, then server id,
 * role id and role name, read back in the same order.
 */
package com.evdelix.channel_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UnionPayInfo implements Parcelable {

    private String out_trade_no;   //游戏方支付订单生成的本地订单号

    private String async_callback_url;  //支付回调接口

    private String product_name;  //商品名称

    private String product_desc;  //商品描述

    /**
     * An int, so the unit and any rate conversion are defined by the caller; getTotalFee and
     * getTotleChange both read this field.
     */
    private int total_fee;       //支付金额

    private String server_id;//区服Id

    private String server_name;//区服名称

    private String role_id;//角色Id

    private String role_name;//角色名字

    private int platform_id;//平台id

    private int pay_type;//充值方式

    /**
     * Stored as given; nothing in this class multiplies total_fee by it.
     */
    private int rate;//充值比例

    private int product_amount;//物品数量

    private String product_id;//物品ID

    private String access_token;//游戏方token

    private String agent_type;//渠道

    private String currency_code;//货币代码
    private String extra;//透传字段

    /**
     * Reads must stay aligned with writeToParcel value for value; inserting a read anywhere shifts
     * every read after it.
     */
    protected UnionPayInfo(Parcel in) {
        out_trade_no = in.readString();
        async_callback_url = in.readString();
        product_name = in.readString();
        product_desc = in.readString();
        // Read as an int between strings, matching writeInt in the same slot.
        total_fee = in.readInt();
        server_id = in.readString();
        role_id = in.readString();
        role_name = in.readString();
    }

    /**
     * The framework finds this static field by name when rebuilding objects.
     */
    public static final Creator<UnionPayInfo> CREATOR = new Creator<UnionPayInfo>() {
        @Override
        public UnionPayInfo createFromParcel(Parcel in) {
            return new UnionPayInfo(in);
        }

        @Override
        public UnionPayInfo[] newArray(int size) {
            return new UnionPayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(out_trade_no);
        dest.writeString(async_callback_url);
        dest.writeString(product_name);
        dest.writeString(product_desc);
        dest.writeInt(total_fee);
        dest.writeString(server_id);
        dest.writeString(role_id);
        dest.writeString(role_name);
    }

    /**
     * For building a request through setters; the int fields start at 0 and the strings at null.
     */
    public UnionPayInfo() {
    }

    public String getOutTradeNo() {
        return out_trade_no;
    }

    public void setOutTradeNo(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }


    /**
     * Named callBackUrl to match ChannelPayInfo's accessor while reading async_callback_url.
     */
    public String getCallBackUrl() {
        return async_callback_url;
    }

    public void setCallBackUrl(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public String getProductName() {
        return product_name;
    }

    public void setProductName(String product_name) {
        this.product_name = product_name;
    }

    public String getProductDesc() {
        return product_desc;
    }

    public void setProductDesc(String product_desc) {
        this.product_desc = product_desc;
    }

    public int getTotalFee() {
        return total_fee;
    }

    public void setTotalFee(int total_fee) {
        this.total_fee = total_fee;
    }


    /**
     * Same field as getTotalFee under ChannelPayInfo's name, so code written for either bean can
     * read the fee.
     */
    public int getTotleChange() {
        return total_fee;
    }

    /**
     * Writes total_fee, so a later setTotalFee call overwrites this value and vice versa.
     */
    public void setTotleChange(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getServerId() {
        return server_id;
    }

    public void setServerId(String server_id) {
        this.server_id = server_id;
    }

    public String getServerName() {
        return server_name;
    }

    public void setServerName(String server_name) {
        this.server_name = server_name;
    }

    public String getRoleId() {
        return role_id;
    }

    public void setRoleId(String role_id) {
        this.role_id = role_id;
    }

    public String getRoleName() {
        return role_name;
    }

    public void setRoleName(String role_name) {
        this.role_name = role_name;
    }


    public int getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public int getPayType() {
        return pay_type;
    }

    public void setPayType(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Returns product_amount, the item count.
     */
    public int getProductAccount() {
        return product_amount;
    }

    public void setProductAccount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProductId() {
        return product_id;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getAgent_type() {
        return agent_type;
    }

    public void setAgent_type(String agent_type) {
        this.agent_type = agent_type;
    }

    public String getCurrencyCode() {
        return currency_code;
    }

    public void setCurrencyCode(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * The extra string is kept as is; this class never reads or changes it.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }


}
