package com.evdelix.union.dl_common.domain_config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.AssetsUtil;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The company (id, name) and its service hosts, from the asset dlhm_domain_config.json. The
 * application hands its context over at start (UnionSDKManager.init), so the values are there for
 * the URL constants whenever those classes load.
 */
public class DomainConfigUtil {

    public static final String CONFIG_FILE = "dlhm_domain_config.json";

    private static final DomainConfigUtil INSTANCE = new DomainConfigUtil();

    private Context mContext;
    private JSONObject mConfig;

    public static DomainConfigUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the first non-null context is kept; later calls just try the load again.
        if (mContext == null && context != null) {
            // An Application may not have its base context yet at attachBaseContext; it is kept
            // as it is and read later.
            mContext = context instanceof Application ? context : context.getApplicationContext();
        }
        load();
    }

    /**
     * Synchronized, so URL classes loading on several threads parse the file once.
     */
    private synchronized JSONObject load() {
        // A failed or empty read leaves mConfig null, so the next get tries again.
        if (mConfig == null && mContext != null) {
            try {
                String text = AssetsUtil.readAssetsFile(mContext, CONFIG_FILE);
                if (!TextUtils.isEmpty(text)) {
                    mConfig = new JSONObject(text);
                }
            } catch (JSONException | RuntimeException e) {
                LogUtil.e("domain config: " + e.getMessage());
            }
        }
        return mConfig;
    }

    private String get(String key) {
        JSONObject config = load();
        // A missing file or key gives "". A URL built on it is then only its path, e.g.
        // "/v1/union/activate".
        return config == null ? "" : config.optString(key);
    }

    public String getCompanyId() {
        return get("company_id");
    }

    public String getCompanyName() {
        return get("company_name");
    }

    public String getAuthorize() {
        return get("authorize");
    }

    public String getPay() {
        return get("pay");
    }

    public String getM() {
        return get("m");
    }

    public String getData() {
        return get("data");
    }

    public String getGame() {
        return get("game");
    }

    public String getElog() {
        return get("elog");
    }

    public String getWebSocketIp() {
        return get("websocket");
    }
}
