/*
 * Holds back a one-time activation report until three readiness flags are done: extra data, IMEI
 * (phone-state permission) and OAID. Each sys* setter records its flag. Once that flag reaches
 * CODE_GET or CODE_ERROR, the setter calls activate, which reports through ChannelRepertory only
 * when all three flags are past CODE_REQUEST. Extra and OAID start as CODE_GET, so by default only
 * the IMEI step, driven by requestPermissonAndActivate, holds the report back.
 */
package com.evdelix.channel_base.http;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.evdelix.channel_base.interfaces.OnPermissionCallback;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.PermissionUtils;
import com.seldalor.common_utils.HmLogUtils;

public class ActivateRequestHelper {


    /**
     * Created lazily on the first getInstance call and shared by all callers, so the status fields
     * below are common to every caller.
     */
    private static ActivateRequestHelper instance;


    public static ActivateRequestHelper getInstance() {
        if (instance == null) {
            instance = new ActivateRequestHelper();
        }
        return instance;
    }


    /**
     * Status values are ordered: anything above CODE_REQUEST, meaning GET or ERROR, counts as
     * finished, so a failed lookup still lets activation go ahead.
     */
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_REQUEST = 1;
    public static final int CODE_GET = 2;
    public static final int CODE_ERROR = 3;

    //extra数据 是否已经获取
    private int extraStatus = CODE_GET;
    //imei 信息是否已经获取
    private int getImeiStatus = CODE_DEFAULT;
    //oaid  是否已经获取
    private int getOaidStatus = CODE_GET;

    //两个异步的请求,只需要调用一次激活接口即可
    private boolean isActivated = false;

    /**
     * 实际的激活操作
     */
    private void activateActual() {
        // isActivated is set before the request is sent, so when several status updates arrive
        // only the first call that gets past this check reports, and later calls return here.
        if (isActivated) {
            return;
        }
        isActivated = true;
        HmLogUtils.d("jihuo ");
        ChannelRepertory.activate(null, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                HmLogUtils.d("激活上报成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                HmLogUtils.d("激活上报失败 code =" + code + " msg = " + msg);
            }
        });
    }

    /**
     * 请求权限,并激活 ,需要各个渠道自己调用
     *
     * @param context activity 对象
     */
    public void requestPermissonAndActivate(Context context) {
        // Without READ_PHONE_STATE the IMEI status is held at CODE_REQUEST (1), which blocks
        // activate because 1 > 1 is false, until the permission dialog answers.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            sysGetImeiStatus(CODE_REQUEST);
            // The context is cast to Activity, so callers must pass one; the answer reaches the
            // callback only if the host forwards onRequestPermissionsResult to BaseUnionSdk.
            PermissionUtils.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new OnPermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            HmLogUtils.d("检查权限onRequestPermissionsResult");
                            // Any answer, granted or denied, marks IMEI as CODE_GET, so a denial
                            // does not stop activation.
                            sysGetImeiStatus(CODE_GET);
                        }
                    });
        } else {
            sysGetImeiStatus(CODE_GET);
        }
    }


    /**
     * 请求激活
     */
    public void activate() {
        HmLogUtils.d("activate extraStatus:" + extraStatus + " getImeiStatus:" + getImeiStatus + " getOaidStatus:" + getOaidStatus);
        // Example: extra 2, IMEI 2, OAID 3 passes; an IMEI of 1 or 0 blocks it.
        if (extraStatus > CODE_REQUEST && getImeiStatus > CODE_REQUEST && getOaidStatus > CODE_REQUEST) {
            activateActual();
        }
    }


    public void sysGetImeiStatus(int status) {
        this.getImeiStatus = status;
        if (getImeiStatus > CODE_REQUEST) {
            activate();
        }
    }

    public void sysExtras(int status) {
        this.extraStatus = status;
        if (extraStatus > CODE_REQUEST) {
            activate();
        }
    }


    public void sysGetOaidStatus(int status) {
        this.getOaidStatus = status;
        if (getOaidStatus > CODE_REQUEST) {
            activate();
        }
    }

}
