/*
 * Carries a channel payment order (trade number, callback URL, product name and description,
 * amount, and an int totleChange) between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel share one format: five strings followed by one int, read back in
 * the order they were written.
 */
package com.evdelix.channel_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelPayInfo implements Parcelable {

    private String outTradeNo;   //游戏方支付订单生成的本地订单号
    private String callBackUrl;  //支付回调接口
    private String productName;  //商品名称
    private String productDesc;  //商品描述
    /**
     * Kept as a String, so no numeric format or unit is enforced here.
     */
    private String amount;       //支付金额
    private int totleChange;

    private String produceId;// 商品id

    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel holds values without
     * names; swapping two reads would shift every later field.
     */
    protected ChannelPayInfo(Parcel in) {
        outTradeNo = in.readString();
        callBackUrl = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        amount = in.readString();
        totleChange = in.readInt();
    }

    /**
     * Required by Parcelable: the framework finds this static field by name to rebuild instances
     * and arrays.
     */
    public static final Creator<ChannelPayInfo> CREATOR = new Creator<ChannelPayInfo>() {
        @Override
        public ChannelPayInfo createFromParcel(Parcel in) {
            return new ChannelPayInfo(in);
        }

        @Override
        public ChannelPayInfo[] newArray(int size) {
            return new ChannelPayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outTradeNo);
        dest.writeString(callBackUrl);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(amount);
        // Ints are written raw, so an unset totleChange round-trips as 0.
        dest.writeInt(totleChange);
    }

    /**
     * Empty constructor for building an order with setters before parceling.
     */
    public ChannelPayInfo() {
    }

    public String getAmount() {
        return amount;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getProduceId() {
        return produceId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public int getTotleChange() {
        return totleChange;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setProduceId(String produceId) {
        this.produceId = produceId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotleChange(int totleChange) {
        this.totleChange = totleChange;
    }

    @Override
    public String toString() {
        // Used for logging; lists the six parceled fields.
        return "ChannelPayInfo{" +
                "outTradeNo='" + outTradeNo + '\'' +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", amount='" + amount + '\'' +
                ", totleChange=" + totleChange +
                '}';
    }
}
