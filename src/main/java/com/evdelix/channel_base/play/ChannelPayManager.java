/*
 * Builds payment request parameters from the current pay and login info and sends them through
 * ChannelRepertory, either as a payment-method check (switchPayment) or as an order request (pay).
 * Both entry points first store the UnionPayInfo in the singleton. getPayParams then reads it
 * together with the login info set earlier by setmLoginInfo, so login info must be set before
 * either call. Each callback forwards its outcome to the caller unchanged.
 */
package com.evdelix.channel_base.play;

import android.app.Activity;
import android.content.Context;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.channel.IChannelApi;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;

import java.util.Map;
import java.util.TreeMap;

public class ChannelPayManager {

    private static ChannelPayManager mInstance;
    private IChannelApi mChannelApi;
    private UnionPayInfo mPayInfo;
    private UnionLoginInfo mLoginInfo;
    private SdkUserInfo mUserInfo;

    public UnionCallBack<String> payCallback;


    /**
     * Created lazily on the first call, with the null check repeated under the class lock.
     */
    public static ChannelPayManager getInstance() {
        if (mInstance == null) {
            synchronized (ChannelPayManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelPayManager();
                }
            }
        }
        return mInstance;
    }

    public void switchPayment(final Activity activity, final SdkUserInfo unionUserInfo
            , UnionPayInfo payInfo, final UnionCallBack<String> callBack) {

        this.mPayInfo = payInfo;
        // The user given here replaces the one stored by setmUserInfo at login.
        this.mUserInfo = unionUserInfo;
        // Currency is fixed to CNY on the pay info itself; getPayParams also sends currency_code
        // CNY.
        mPayInfo.setCurrencyCode("CNY");

        ChannelRepertory.checkPayment(getSwitchParams(), new UnionCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The progress dialog is hidden on both outcomes before the caller is told.
                UiUtil.hideProgressDialog();
                // The result (null, or the strategy's url) is handed on to the caller.
                callBack.onSuccess(s);
            }

            @Override
            public void onFailure(int code, String msg) {
                UiUtil.hideProgressDialog();
                callBack.onFailure(code, msg);
            }
        });

    }

    public void pay(final Context activity, UnionPayInfo payInfo, final UnionCallBack callBack) {

        // Replaces any pay info left from an earlier switchPayment, so the params describe this
        // order.
        this.mPayInfo = payInfo;
        ChannelRepertory.requestOrder(getPayParams(), new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                callBack.onSuccess(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });

    }


    private Map<String, Object> getSwitchParams() {
        Map<String, Object> params = getPayParams();
        // Switch params are the full pay params plus the channel name under the key method.
        params.put("method", ChannelConstants.mInstance().mChannelName);
        return params;
    }

    public Map<String, Object> getPayParams() {
        // TreeMap keeps keys in ascending order, so the logged JSON and any reader of this map see
        // them sorted, e.g. access_token before agent_type.
        Map<String, Object> orderParams = new TreeMap<>();
        // mPayInfo and mLoginInfo must both be non-null here, since fields are read from each
        // without checks.
        orderParams.put("access_token", mPayInfo.getAccessToken());
        orderParams.put("out_trade_no", mPayInfo.getOutTradeNo());
        // The same callback URL is sent under both callback keys.
        orderParams.put("async_callback_url", mPayInfo.getCallBackUrl());
        orderParams.put("callback_url", mPayInfo.getCallBackUrl());

        orderParams.put("plat_user_id", mLoginInfo.getPlat_user_id());
        orderParams.put("game_user_id", mLoginInfo.getGame_user_id());

        // cp_trade_sn repeats out_trade_no.
        orderParams.put("cp_trade_sn", mPayInfo.getOutTradeNo());
        orderParams.put("flag", ChannelConstants.mInstance().mPayFlag);
        // Numeric values are sent as strings, e.g. an amount of 600 becomes "600".
        orderParams.put("product_amount", String.valueOf(mPayInfo.getProductAccount()));
        orderParams.put("product_desc", mPayInfo.getProductDesc());
        orderParams.put("product_id", mPayInfo.getProductId());
        orderParams.put("product_name", mPayInfo.getProductName());
        orderParams.put("rate", String.valueOf(mPayInfo.getRate()));
        orderParams.put("role_id", mPayInfo.getRoleId());
        orderParams.put("role_name", mPayInfo.getRoleName());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotalFee()));
        //货币符号
        orderParams.put("currency_code", "CNY");
        orderParams.put("server_id", mPayInfo.getServerId());
        orderParams.put("pay_type", ChannelConstants.mInstance().mPayType);
        orderParams.put("agent_type", ChannelConstants.mInstance().mAgentType);
        orderParams.put("platform_id", mPayInfo.getPlatform_id());
        HmLogUtils.d("orderParams = " + GsonCreator.create().toJson(orderParams));
        return orderParams;
    }

    /**
     * 私有化构造
     */
    private ChannelPayManager() {
    }


    public UnionLoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public UnionPayInfo getPayInfo() {
        return mPayInfo;
    }

    public SdkUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void init(IChannelApi channelApi) {
        this.mChannelApi = channelApi;
    }


    /**
     * Must be called after login and before pay or switchPayment, since getPayParams reads
     * plat_user_id and game_user_id from it.
     */
    public void setmLoginInfo(UnionLoginInfo mLoginInfo) {
        this.mLoginInfo = mLoginInfo;
    }

    /**
     * Called from BaseUnionSdk.onLoginRsp; switchPayment also overwrites it.
     */
    public void setmUserInfo(SdkUserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }


}
