/*
 * Fetches the device OAID through the DeviceID library and passes it to the caller's callback. On
 * API levels above O the library reports success or error through an IGetter. On older levels,
 * after a library error, or when the call throws, the callback gets an empty string instead. A
 * null callback is allowed and simply skips delivery.
 */
package com.seldalor.common_device.common;

import android.content.Context;
import android.os.Build;

import com.seldalor.common_device.interfaces.IOaidCallback;
import com.seldalor.common_utils.HmLogUtils;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public class OaidManage {
    /**
     * 初始化oaid
     */
    public static void initOaid(Context mContext, final IOaidCallback iOaidCallback) {
        try {
            // Strictly greater than O means API 27 and up; API 26 itself takes the empty-string
            // branch.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.O){
                DeviceID.getOAID(mContext, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        //获取成功，对获取到的oaid进行处理
                        HmLogUtils.d("oaid 基础库==>"+result);
                        if(iOaidCallback!=null){
                            iOaidCallback.onOaidCallback(result);
                        }
                    }

                    @Override
                    public void onOAIDGetError(Throwable error) {
                        //获取失败，查看错误详情
                        HmLogUtils.d("oaid 基础库==>"+error.toString());
                        error.printStackTrace();
                        if(iOaidCallback!=null){
                            iOaidCallback.onOaidCallback("");
                        }
                    }
                });
            }else{
                if(iOaidCallback!=null){
                    iOaidCallback.onOaidCallback("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(iOaidCallback!=null){
                iOaidCallback.onOaidCallback("");
            }
        }
    }
}
