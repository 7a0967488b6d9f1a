package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.net.Uri;

import com.seldalor.http_common.bean.DomainInfo;

import java.util.List;

/**
 * Domain failover of the union requests: init loads the cached fallback domains (the components'
 * DomainInfo), and a retried request goes to the next fallback of its host.
 */
public class SwitchDomainManager {

    private static final SwitchDomainManager INSTANCE = new SwitchDomainManager();

    public static SwitchDomainManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is passed, so the domain cache does not hold an Activity.
        DomainInfo.getInstance().init(context.getApplicationContext());
    }

    /**
     * The address for attempt retryCount (0 = the first send): the URL itself, or on a retry the
     * same path on the next fallback domain, when there is one.
     */
    public String getUrl(String url, int retryCount) {
        // The first attempt never looks at the fallbacks.
        if (retryCount == 0) {
            return url;
        }
        List<DomainInfo.DomainBean> beans = DomainInfo.getInstance().getDomainBeans(url);
        if (beans == null || beans.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String base = uri.getScheme() + "://" + uri.getEncodedAuthority();
        return beans.get((retryCount - 1) % beans.size()).url + url.substring(base.length());
    }
}
