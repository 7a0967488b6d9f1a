/*
 * Drives a vivo payment from placing an order to delivering the prop, and answers order-status
 * queries over HTTP. vivoPay lets ChannelPayManager switch the channel and place an order, then
 * passes the returned order number to pay. pay posts the order fields to the server for a vivo
 * signature, builds a VivoPayInfo with it and opens VivoUnionSDK.payV2. On a vivo success, the
 * caller's callback gets the trans number, and UnionVivoSdk.sendProp runs 1.2 seconds later on the
 * shared static Handler. sendProduct and queryOrderPayStatus post an order number and report the
 * server's pay_success flag.
 */
package com.evdelix.vivo_sdk_evdelix.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evdelix.channel_base.bean.ChannelPayInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.utils.XmlTools;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vivo 支付管理类
 */
public class VivoPayManager {
    /**
     * Created when the class is initialized, so it binds to the Looper of that thread; the delayed
     * sendProp in pay runs on that thread.
     */
    private static Handler mHander = new Handler();

    /**
     * 查询订单的支付状态
     *
     * @param orderSn
     * @param unionCallBack
     */
    public static void sendProduct(String orderSn, final UnionCallBack unionCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_sn", orderSn);
        BHttpUtil.post(UrlConstants.QUERY_ORDER_PAY_STATUS_URL, params, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                HmLogUtils.d("queryOrderPayStatus:" + response);
                // A null or empty body is reported the same way as unparsable JSON: code -1 with
                // "数据异常".
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject resJSONObj = new JSONObject(response);
                        int ret = resJSONObj.optInt("ret");
                        String msg = resJSONObj.optString("msg");
                        // Only ret 1 counts as success. onSuccess then carries the pay_success
                        // boolean, so a success callback can still mean "not paid", and optBoolean
                        // yields false when the key is absent.
                        if (ret == 1) {
                            JSONObject contentObj = resJSONObj.optJSONObject("content");
                            boolean payStatus = contentObj.optBoolean("pay_success");
                            unionCallBack.onSuccess(payStatus);
                        } else {
                            // Any other ret is passed on unchanged as the failure code with the
                            // server's msg, so callers can see server-defined codes as well as -1.
                            unionCallBack.onFailure(ret, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure(-1, "数据异常");
                    }
                } else {
                    unionCallBack.onFailure(-1, "数据异常");
                }

            }

            @Override
            public void onFailure(int status, IOException e) {
                // Transport failures always map to -1 with "网络异常"; the HTTP status and the
                // exception are not forwarded.
                unionCallBack.onFailure(-1, "网络异常");
            }
        });
    }


    /**
     * 支付
     *
     * @param context
     * @param payInfo
     * @param callBack
     */
    public static void pay(final Activity context, final ChannelPayInfo payInfo, final UnionPayInfo unionPayInfo, final UnionCallBack callBack) {
        // Read from the XML resources under key vivo_appid; the same value goes into both the map
        // sent for signing and the VivoPayInfo builder.
        final String appid = XmlTools.getXmlTagWithKey(context, "vivo_appid");

        // The keys mirror the builder fields set below, so the server signs the same values that
        // payV2 receives; extUid is set on the builder but is not in this map.
        final HashMap map = new HashMap<>();
        map.put("appId", appid);
        map.put("cpOrderNumber", payInfo.getOutTradeNo());
        map.put("productName", payInfo.getProductName());
        map.put("productDesc", payInfo.getProductDesc());
        // String concatenation renders the amount as text, e.g. an int 600 becomes "600", and the
        // builder receives the same string.
        map.put("orderAmount", "" + payInfo.getTotleChange());
        map.put("notifyUrl", UrlConstants.VIVO_CALLBACK_URL);
        map.put("roleId", unionPayInfo.getRoleId());
        map.put("roleName", unionPayInfo.getRoleName());
        map.put("serverName", unionPayInfo.getServerName());
        map.put("extInfo", payInfo.getOutTradeNo());

        String vivoSign = VivoSignUtils.getVivoSign(map, "VIVO_APP_SECRET_PLACEHOLDER");
        HmLogUtils.d("Vivo本地签名：" + vivoSign);

        // The map is posted to VIVO_PAY_SIGN, and the signature taken from the response's content
        // field is the one placed into VivoPayInfo.
        BHttpUtil.post(UrlConstants.VIVO_PAY_SIGN, map, true, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resJSONObj = new JSONObject(response);
                    String msg = resJSONObj.optString("msg");
                    int ret = resJSONObj.getInt("ret");
                    // Payment starts only when ret is 1; for any other value no method of callBack
                    // is called in this branch.
                    if (ret == 1) {
                        String vivoSign = resJSONObj.getString("content");

                        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                        builder.setAppId(appid)
                                .setCpOrderNo(payInfo.getOutTradeNo())
                                .setProductName(payInfo.getProductName())
                                .setProductDesc(payInfo.getProductDesc())//商品的描述
                                .setOrderAmount("" + payInfo.getTotleChange())
                                .setExtUid(UnionVivoSdk.getInstance().getOpenId())
                                .setNotifyUrl(UrlConstants.VIVO_CALLBACK_URL)
                                .setRoleId(unionPayInfo.getRoleId())
                                .setRoleName(unionPayInfo.getRoleName())
                                .setServerName(unionPayInfo.getServerName())
                                .setExtInfo(payInfo.getOutTradeNo())
                                .setVivoSignature(vivoSign);

                        VivoPayInfo vivoPayInfo = builder.build();

                        // The map form of the pay info is built only to log it.
                        JSONObject jsonObject = new JSONObject(vivoPayInfo.toMapParams());
                        HmLogUtils.d("vivo支付参数：" + jsonObject);
                        HmLogUtils.d("= " + vivoSign
                                + " 必过单号 = "
                                + payInfo.getOutTradeNo()
                                + "callback_url = " + UrlConstants.VIVO_CALLBACK_URL);
                        VivoUnionSDK.payV2(context, vivoPayInfo, new VivoPayCallback() {
                            @Override
                            public void onVivoPayResult(int code, final OrderResultInfo orderResultInfo) {
                                // vivo result mapping: 0 is success, -1 is reported as cancel, and
                                // any other code as failure; both non-success cases use code 20.
                                if (code == 0) {
                                    HmLogUtils.d("vivo支付成功");
                                    // The caller is notified before the prop is sent, and it
                                    // receives vivo's trans number rather than our order number.
                                    callBack.onSuccess(orderResultInfo.getTransNo());
                                    //延时1.2秒后发送道具
                                    mHander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            UnionVivoSdk.getInstance().sendProp(orderResultInfo, false);
                                        }
                                    },1200);
                                } else if(code == -1){
                                    callBack.onFailure(20, "支付取消");
                                }else{
                                    callBack.onFailure(20, "支付失败");
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // Catching Exception covers missing ret or content keys (getInt, getString) as
                    // well as builder errors; all of them reach the caller as 20 "数据异常".
                    e.printStackTrace();
                    callBack.onFailure(20, "数据异常");
                }

            }

            @Override
            public void onFailure(int status, IOException e) {
                // Network failure on the signing request is reported with code 20, unlike the -1
                // used by the status queries.
                callBack.onFailure(20, "网络异常");
            }
        });
    }


    /**
     * 创建支付参数
     *
     * @param activity
     * @return
     */
    private static VivoPayInfo createVivoPayInfo(Activity activity, ChannelPayInfo payInfo) {

        return null;
    }

    public static void vivoPay(final Activity context, SdkUserInfo sdkUserInfo, final UnionPayInfo payInfo, final UnionCallBack callBack) {
        // The dialog is shown here and again after switching; only the inner order callbacks hide
        // it, and the switchPayment failure path below does not.
        UiUtil.showProgressDialog(context);
        // Stores the caller's callback on the ChannelPayManager singleton before switching, so
        // code there can reach it.
        ChannelPayManager.getInstance().payCallback = callBack;
        ChannelPayManager.getInstance().switchPayment(context, sdkUserInfo, payInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                UiUtil.showProgressDialog(context);
                //支付参数为：pay_type=39
                ChannelPayManager.getInstance().pay(context, payInfo, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        UiUtil.hideProgressDialog();

                        // The order response must carry order_info with order_sn and callback_url;
                        // optString yields an empty string for a missing key.
                        JSONObject orderInfo = jsonObject.optJSONObject("order_info");
                        String cpOrderNo = orderInfo.optString("order_sn");
                        String callbackUrl = orderInfo.optString("callback_url");

                        // pay reads the order number, product name, description and amount from
                        // this object, and the role and server fields from the original payInfo.
                        // The callbackUrl set here is not read by pay, which uses
                        // UrlConstants.VIVO_CALLBACK_URL.
                        ChannelPayInfo payInfo1 = new ChannelPayInfo();
                        payInfo1.setAmount("pay_type=39");
                        payInfo1.setCallBackUrl(callbackUrl);
                        payInfo1.setOutTradeNo(cpOrderNo);
                        payInfo1.setProductDesc(payInfo.getProductDesc());
                        payInfo1.setProductName(payInfo.getProductName());
                        payInfo1.setTotleChange(payInfo.getTotleChange());
                        // payInfo here is the outer UnionPayInfo parameter, while payInfo1 is the
                        // ChannelPayInfo just built from the order response.
                        pay(context, payInfo1, payInfo, callBack);
                    }

                    @Override
                    public void onFailure(int resultCode, String message) {
                        UiUtil.hideProgressDialog();
                        HmLogUtils.d("pay onFailure:下单失败");
                        // Order failures always reach the caller as code 20 and drop resultCode,
                        // whereas switchPayment failures below keep their own code.
                        callBack.onFailure(20, message);
                    }
                });
            }

            @Override
            public void onFailure(final int resultCode, final String message) {
                callBack.onFailure(resultCode, message);
            }
        });
    }

    /**
     * 查询订单的支付状态
     *
     * @param orderSn
     * @param unionCallBack
     */
    public static void queryOrderPayStatus(String orderSn, final UnionCallBack unionCallBack) {
        // Same request and response handling as sendProduct: order_sn is posted to
        // QUERY_ORDER_PAY_STATUS_URL and pay_success is read from content.
        Map<String, Object> params = new HashMap<>();
        params.put("order_sn", orderSn);
        BHttpUtil.post(UrlConstants.QUERY_ORDER_PAY_STATUS_URL, params, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                HmLogUtils.d("queryOrderPayStatus:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject resJSONObj = new JSONObject(response);
                        int ret = resJSONObj.optInt("ret");
                        String msg = resJSONObj.optString("msg");
                        // With ret 1, onSuccess receives pay_success, which is false when that key
                        // is absent; any other ret goes to onFailure along with msg.
                        if (ret == 1) {
                            JSONObject contentObj = resJSONObj.optJSONObject("content");
                            boolean payStatus = contentObj.optBoolean("pay_success");
                            unionCallBack.onSuccess(payStatus);
                        } else {
                            unionCallBack.onFailure(ret, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        unionCallBack.onFailure(-1, "数据异常");
                    }
                } else {
                    unionCallBack.onFailure(-1, "数据异常");
                }

            }

            @Override
            public void onFailure(int status, IOException e) {
                // Network errors map to -1 with "网络异常", the same code used for empty or malformed
                // responses.
                unionCallBack.onFailure(-1, "网络异常");
            }
        });
    }
}
