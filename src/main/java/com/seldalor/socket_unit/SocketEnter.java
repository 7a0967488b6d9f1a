/*
 * Connects app lifecycle and login events, and the ISocketProvider calls, to the SocketManager
 * singleton. When the app comes to the foreground, it records that fact and connects only if a
 * user is logged in. Going to the background or logging out disconnects. A login response
 * connects. The remaining methods pass their arguments straight to the manager.
 */
package com.seldalor.socket_unit;

import android.content.Context;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.socket_unit.interfaces.ISocketListener;
import com.seldalor.socket_unit.interfaces.ISocketProvider;

import org.json.JSONObject;

public class SocketEnter extends AbsBaseLifeCycle implements ISocketProvider {

    @Override
    public void onAppForeground() {
        // The foreground flag is always updated, even when no user is logged in and no connection
        // is made.
        SocketManager.getInstance().setForegound(true);
        if (BaseSdkInfo.getInstance().isLogin()) {
            SocketManager.getInstance().connect();
        }
    }

    @Override
    public void onAppBackground() {
        SocketManager.getInstance().setForegound(false);
        // Records background first and then disconnects, whatever the login state.
        SocketManager.getInstance().disConnect();
    }

    @Override
    public void addListener(ISocketListener listener) {
        SocketManager.getInstance().addListener(listener);
    }

    @Override
    public void connect() {
        SocketManager.getInstance().connect();
    }

    @Override
    public void disConnect() {
        SocketManager.getInstance().disConnect();
    }

    @Override
    public void onLoginRep(SdkUserInfo info) {
        // Connects on login, whether the app is in the foreground or not.
        SocketManager.getInstance().connect();
    }

    @Override
    public void onLogout() {
        SocketManager.getInstance().disConnect();
    }

    @Override
    public void registerAssemble(Context context, String host) {
        SocketManager.getInstance().registerAssemble(context, host);
    }

    @Override
    public void removeListener(ISocketListener listener) {
        SocketManager.getInstance().removeListener(listener);
    }

    @Override
    public void uploadRoleInfo(JSONObject jsonObject) {
        SocketManager.getInstance().uploadRoleInfo(jsonObject);
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        SocketManager.getInstance().uploadRoleInfo(jsonObject);
    }
}
