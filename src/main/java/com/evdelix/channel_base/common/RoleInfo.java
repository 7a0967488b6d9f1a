/*
 * Reports a role event (entering a server, creating a role, or any other update) to a remote
 * record endpoint. When the reply reports success, it stores the reply time in a shared static
 * field.
 */
package com.evdelix.channel_base.common;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RoleInfo {
    public static final String TYPE_ENTER_SERVER = "enter_server";
    public static final String TYPE_CREATE_ROLE = "create_role";
    public static final String TYPE_UPLOAD_ROLE = "upload_role";

    public static final int ENTER_SERVER = 1;
    public static final int CREATE_ROLE = 2;
    public static final int UPDATE_LEVEL = 3;
    /**
     * Epoch seconds of the last report answered with ret 1; written from the HTTP callback and 0
     * until then.
     */
    public static int SDK_CAN_RESET_TIME = 0;

    public static void uploadRoleInfo(String userId, String orderNo, int type) {
        // TreeMap keeps the keys in natural order: access_token, event, user_id.
        Map<String, Object> params = new TreeMap<>();
        params.put("user_id", userId);
        params.put("access_token", orderNo);


        // Type 1 maps to enter_server and 2 to create_role; any other value, including
        // UPDATE_LEVEL 3, maps to upload_role.
        if (type == ENTER_SERVER) {
            params.put("event", TYPE_ENTER_SERVER);

        } else if (type == CREATE_ROLE) {
            params.put("event", TYPE_CREATE_ROLE);
        } else {
            params.put("event", TYPE_UPLOAD_ROLE);
        }

        BHttpUtil.postLumen("https://data.union-sdk.example/v1/receive/record", params, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    HmLogUtils.e("上报角色信息返回 = " + jsonObject.toString());
                    // optInt yields 0 when ret is missing or not numeric, which falls into the
                    // failure branch.
                    int ret = jsonObject.optInt("ret");
                    if (ret == 1) {
                        HmLogUtils.d("上传成功");
                        SDK_CAN_RESET_TIME = (int) (System.currentTimeMillis() / 1000);
                    } else {
                        HmLogUtils.d("网络异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HmLogUtils.d("数据异常");
                }
            }

            @Override
            public void onFailure(int statusCode, IOException apiException) {

            }
        });
    }
}
