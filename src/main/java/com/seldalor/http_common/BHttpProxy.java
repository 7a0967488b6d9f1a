/*
 * Exposes the HTTP module's shared state through lifecycle hooks and static helpers.
 * onApplicationCreate must run first: it stores the application as sGlobalContext and initialises
 * DomainInfo, which getDebugInfo and registerAssemble rely on. The three info getters turn
 * parameter maps or device data into JSON with the shared Gson instance. The static getters read
 * the ad id, SDK type and extra parameters from the "base_assemble" provider, and only the ad id
 * is cached.
 */
package com.seldalor.http_common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.seldalor.base_api.base.IBaseProvider;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.bean.DomainInfo;
import com.seldalor.http_common.utils.ParamsUtils;
import okhttp3.Interceptor;

import org.json.JSONObject;

public class BHttpProxy extends AbsBaseLifeCycle implements IHttpProvider {

    public static Context sGlobalContext;

    /**
     * Empty means not yet fetched; a provider that returns null or empty leaves it uncached, so
     * the next call asks again.
     */
    private static String sAdId = "";


    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        sGlobalContext = application;
        DomainInfo.getInstance().init(sGlobalContext);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }



    @Override
    public String getPublicInfo() {
        // Returns as JSON whatever BHttpUtil.appendParams builds from a null base with both flags
        // set.
        return GsonCreator.create().toJson(BHttpUtil.appendParams(null, true, true));
    }

    @Override
    public String getDebugInfo() {
        return GsonCreator.create().toJson(ParamsUtils.getDebugInfo(sGlobalContext));
    }

    @Override
    public String getDeviceInfo() {
        return GsonCreator.create().toJson(DeviceInfo.getInstance().getCommonDeviceData());
    }

    /**
     * 广告监测使用的ID，获取后缓存
     * @return sdk Id
     */
    public static String getAdId() {
        if (!TextUtils.isEmpty(sAdId)) {
            return sAdId;
        }
        // Unlike getSdkType and getExtra, the result is stored, so later calls skip this lookup
        // once a non-empty id is returned.
        IBaseProvider iBaseProvider = (IBaseProvider) AssembleEnter.share().getSystemServiceName("base_assemble");
        sAdId = iBaseProvider.getGlobalAction().getAdId();
        return sAdId;
    }

    /**
     * SDK类型
     * @return sdk类型
     */
    public static String getSdkType() {
        IBaseProvider iBaseProvider = (IBaseProvider) AssembleEnter.share().getSystemServiceName("base_assemble");
        return iBaseProvider.getGlobalAction().getSdkType();
    }

    /**
     * 额外透传的公共参数
     * @return 参数对象
     */
    public static String getExtra() {
        IBaseProvider iBaseProvider = (IBaseProvider) AssembleEnter.share().getSystemServiceName("base_assemble");
        return iBaseProvider.getGlobalAction().getParamExtra();
    }

    /**
     * 初始化网络库，设置网络拦截器
     * @param interceptor 拦截器
     */
    public static void initHttpUtil(Interceptor interceptor) {
        BHttpUtil.initHttpUtil(interceptor);
    }

    /**
     * 注册域名配置
     * @param domainKeyJson   域名key 对象Json
     * @param checkDomainJson 检测域名Json
     */
    public static void registerAssemble(JSONObject domainKeyJson, JSONObject checkDomainJson) {
        // Depends on sGlobalContext, so it must follow onApplicationCreate.
        DomainInfo.getInstance().setDomainJson(sGlobalContext, domainKeyJson, checkDomainJson);
    }

}
