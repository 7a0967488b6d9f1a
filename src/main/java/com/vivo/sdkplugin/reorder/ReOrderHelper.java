/*
 * Handles missed orders. handleOrderResponse parses the orders that come back from a query,
 * reports their numbers, remembers them in currentOrderList, and passes them to the
 * MissOrderEventHandler. A query can be started as a command through CommandClient
 * (requestQueryOrders) or as an HTTP request (queryOrders), whose parser sends the response's data
 * array into handleOrderResponse. sendCompleteOrders and reportOrders send order numbers joined by
 * "|". hasOverlappingOrders compares a list against the remembered numbers, the only state kept
 * between calls.
 */
package com.vivo.sdkplugin.reorder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.UnionConfig;
import com.vivo.unionsdk.account.AccountCache;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.login.LoginManager;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.ParsedEntity;
import com.vivo.unionsdk.net.RequestHelper;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.report.CommonParams;
import com.vivo.unionsdk.report.EventReporter;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReOrderHelper {
    private static final String TAG = "ReOrderHelper";
    private static final String ORDER_NUMBER = "orderNumber";
    private static final String CP_ORDER_NUMBER = "cpOrderNumber";
    /**
     * Holds the transaction numbers from the last non-empty response. setCurrentOrderList replaces
     * the contents rather than adding to them.
     */
    private final List<String> currentOrderList = new ArrayList<String>();
    private MissOrderEventHandler missOrderHandler;
    private Context context;

    public ReOrderHelper(Context context, MissOrderEventHandler handler) {
        this.context = context;
        missOrderHandler = handler;
    }

    /**
     * Sends nothing when the list is null or empty, or when every entry checked is null or blank,
     * because the joined string is then null or "".
     */
    public void sendCompleteOrders(List<String> orderList) {

        String orders = joinOrderNumbers(orderList);

        if (TextUtils.isEmpty(orders)) {
            return;
        }

        SendCompleteOrderCommand sendCompleteCommand = new SendCompleteOrderCommand();
        sendCompleteCommand.setParams(orders);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), sendCompleteCommand);
    }

    public void setCurrentOrderList(List<String> orderList) {
        // A null list leaves the previous contents in place, while an empty list clears them.
        if (null != orderList) {
            try {
                currentOrderList.clear();
                currentOrderList.addAll(orderList);
            } catch (Exception e) {
                LOG.e("ReOrderHelper", "setCurrentOrderList", e);
            }

        }
    }

    /**
     * Looks at no more than the first 100 entries and skips null or empty ones. For example, ["A",
     * "", null, "B"] gives "A|B". Returns null for a null or empty list, and "" when every entry
     * checked is blank.
     */
    private String joinOrderNumbers(List<String> orderList) {

        if (orderList == null || orderList.isEmpty()) {
            return null;
        }

        int size = Math.min(orderList.size(), 100);
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(orderList.get(i))) {
                // The separator goes in only before an entry that is not the first one appended,
                // so the result never starts or ends with "|".
                if (sb.length() > 0) {
                    sb.append("|");
                }

                sb.append(orderList.get(i));
            }
        }

        return sb.toString();
    }

    public boolean hasOverlappingOrders(List<String> orderList) {
        // Returns false when either list is empty, before any elements are compared.
        if (currentOrderList.size() == 0 || orderList == null || orderList.size() == 0) {
            return false;
        }

        boolean disjoint = true;

        try {
            // For example, ["A","B"] checked against a remembered ["B"] is not disjoint, so the
            // method returns true. If the comparison throws, the error is logged and the result is
            // treated as no overlap.
            disjoint = Collections.disjoint(orderList, currentOrderList);
        } catch (Exception e) {
            LOG.e("ReOrderHelper", "hasMixedElements", e);
            return false;
        }

        return !disjoint;

    }

    /**
     * Posts the joined order numbers together with the common, device, account and app parameters
     * to REPORT_ORDER_URL. Success and failure are only logged, and the parser ignores the
     * response body.
     */
    public void reportOrders(List<String> orderList, String appId) {
        String orders = joinOrderNumbers(orderList);

        if (TextUtils.isEmpty(orders)) {
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CommonParams.append(paramsMap, context);
        paramsMap.put("sdkVersion", Helpers.formatPackageVersion(context));
        paramsMap.put("apkVersion", "apk_default");
        String packageName = context.getPackageName();
        paramsMap.put("packageName", packageName);
        // The IMEI is added only on versions below Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            paramsMap.put("imei", Device.getImei(context));
        }
        paramsMap.put("model", Device.getProductName());
        paramsMap.put(ORDER_NUMBER, orders);
        // The openid comes from the cached account here, whereas queryOrders uses LoginManager's
        // current account. When no account is found, the openid key is left out.
        AccountInfo info = AccountCache.getAccount(UnionConfig.ACCOUNT_KEY);
        if (null != info) {
            paramsMap.put("openid", info.getOpenId());
        }
        paramsMap.put("appId", appId);

        RequestHelper.request(UnionConfig.REPORT_ORDER_URL, paramsMap, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(TAG, "post order fail");
            }

            @Override
            public void onDataLoadSucceeded(ParsedEntity response) {
                LOG.d(TAG, "post order success");
            }
        }, new DataParser() {
            @Override
            protected ParsedEntity parseData(JSONObject result) {
                return new ParsedEntity();
            }
        });
    }

    /**
     * Sends a QueryOrderCommand with no parameters, addressed by this app's package name.
     */
    public void requestQueryOrders() {
        QueryOrderCommand queryOrderCommand = new QueryOrderCommand();

        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), queryOrderCommand);
    }

    /**
     * Builds the same parameters as reportOrders but without orderNumber, then posts them to
     * QUERY_ORDER_URL. Any orders in the reply are handled inside the parser rather than in the
     * success listener.
     */
    public void queryOrders(String token, String appId) {

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        CommonParams.append(paramsMap, context);
        paramsMap.put("sdkVersion", Helpers.formatPackageVersion(context));
        paramsMap.put("apkVersion", "apk_default");
        String packageName = context.getPackageName();
        paramsMap.put("packageName", packageName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            paramsMap.put("imei", Device.getImei(context));
        }
        paramsMap.put("model", Device.getProductName());
        AccountInfo info = LoginManager.getInstance().getCurrentAccount();
        if (null != info) {
            paramsMap.put("openid", info.getOpenId());
        }
        paramsMap.put("appId", appId);

        RequestHelper.request(UnionConfig.QUERY_ORDER_URL, paramsMap, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d(TAG, "query order fail");
            }

            @Override
            public void onDataLoadSucceeded(ParsedEntity response) {
                LOG.d(TAG, "query order success");
            }
        }, new DataParser() {
            @Override
            protected ParsedEntity parseData(JSONObject response) {
                try {
                    // With org.json, a missing or non-array "data" throws JSONException, and
                    // rethrow passes that up without wrapping it.
                    JSONArray dataArray = response.getJSONArray("data");

                    if (dataArray == null) {
                        LOG.e(TAG, "no data response.");
                        return null;
                    }

                    // The array is turned back into text and parsed again by handleOrderResponse.
                    // Returning null means the success listener receives no entity.
                    handleOrderResponse(dataArray.toString());
                    return null;
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            // Lets checked exceptions such as JSONException pass through undeclared
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

        });
    }

    /**
     * Does nothing for an empty result or when no handler was given. Each element must be an
     * object with string cpOrderNumber and orderNumber. One bad element throws JSONException,
     * which is only logged, so the whole batch is dropped, the handler is not called, and
     * currentOrderList stays unchanged.
     */
    public void handleOrderResponse(String result) {
        if (TextUtils.isEmpty(result))
            return;

        /*解析补单结果并用监听器返回得到的结果*/
        if (missOrderHandler != null) {
            try {

                List<OrderResultInfo> orderResultInfoList = new ArrayList<OrderResultInfo>();
                List<String> orderList = new ArrayList<String>();
                JSONArray jsonArray = new JSONArray(result);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject orders = (JSONObject) jsonArray.get(i);
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().cpOrderNumber(orders.getString(CP_ORDER_NUMBER))
                            .transNo(orders.getString(ORDER_NUMBER)).build();
                    orderResultInfoList.add(orderResultInfo);
                    orderList.add(orderResultInfo.getTransNo());
                    // Builds a comma-joined list for the report. For example, orders "T1" and "T2"
                    // give "T1,T2", unlike the "|" used by joinOrderNumbers.
                    sb.append(orders.getString(ORDER_NUMBER));
                    if (i < jsonArray.length() - 1) {
                        sb.append(",");
                    }
                }

                // An empty array reports nothing, keeps the previous current list, and does not
                // call the handler.
                if (!orderResultInfoList.isEmpty()) {

                    EventReporter.report(context, "9029", sb.toString());

                    // Updated before process runs, so hasOverlappingOrders already sees these
                    // orders while the handler works on them.
                    setCurrentOrderList(orderList);

                    missOrderHandler.process(orderResultInfoList);
                }

            } catch (JSONException e) {
                LOG.e(TAG, e.getMessage());
            }
        }
    }


}
