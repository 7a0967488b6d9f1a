/*
 * Hooks a NetworkClient singleton found by reflection. startMonitor looks the client up, builds a
 * dynamic proxy for its HttpDispatcherCallback interface and registers that proxy through
 * addResultDispatcher. The client then calls the proxy, and VolleyInvocationHandler routes
 * onSuccess payloads to the "ret" check and onFail exceptions to the network-error report, always
 * without request parameters.
 */
package com.seldalor.netmonitor.intercept;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.netmonitor.helper.Reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class VolleyHelper extends BaseIntercept {

    @Override
    public void startMonitor() {
        super.startMonitor();
        setupVolleyDispatcher();
    }

    private void setupVolleyDispatcher() {
        try {
            Object instance = Reflection.on("com.evdelix.union.dl_common.network.NetworkClient").method("getInstance").call();
            VolleyInvocationHandler invocationHandler = new VolleyInvocationHandler();
            // 获取接口类
            Class listenerClass = Class.forName("com.evdelix.union.dl_common.network.interfaces.HttpDispatcherCallback");
            // 获取接口代理类
            Object proxy = Proxy.newProxyInstance(VolleyInvocationHandler.class.getClassLoader(), new Class[]{listenerClass}, invocationHandler);
            Reflection.on("com.evdelix.union.dl_common.network.NetworkClient").bind(instance).method("addResultDispatcher", listenerClass).call(proxy);

        } catch (Exception e) {
            // Any lookup or registration failure, such as the classes not being present, is only
            // logged, and monitoring stays off for this client.
            HmLogUtils.d("volley intercept fail ...");
        }

    }

    /**
     * Every call returns null. Any exception thrown while reporting is printed and swallowed, so a
     * monitoring failure never propagates back into the client's dispatch.
     */
    class VolleyInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                HmLogUtils.d("VolleyInvocationHandler invoke " + method.getName());
                if (method.getName().equals("onSuccess")) {
                    // 字符串为接口名
                    //   json为接口返回数据
                    String address = (String) args[0];
                    JSONObject json = (JSONObject) args[1];
                    //检测接口返回值是否正确
                    handlerResponseJSONObject(address, null, json);
                } else if (method.getName().equals("onFail")) {
                    // 字符串为接口名
                    //   Exception 为异常
                    String address = (String) args[0];
                    // The exception for onFail sits at args[2]; args[1] is not read.
                    Exception e = (Exception) args[2];
                    //检测网络异常
                    handlerNetException(address, null, e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
