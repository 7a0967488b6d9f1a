/*
 * Keeps an in-memory table that maps a URL prefix to a list of alternative domain entries, built
 * from two JSON objects that share keys. setDomainJson parses fresh objects and saves both as
 * strings in preferences, and init reloads them later. Both paths go through the synchronized
 * parserDomain, which clears and refills the map. getDomainBeans matches a request URL against the
 * prefixes, so until init or setDomainJson has filled the table, every lookup returns null.
 */
package com.seldalor.http_common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainInfo {
    private static final String DLHM_DOMAIN_KEY = "dlhm_domain_key";
    private static final String DLHM_DOMAIN_OLD_HOST = "dlhm_domain_host";
    // host prefix -> list of domains
    private Map<String, List<DomainBean>> hostDomainLists = new HashMap<>();
    private static final DomainInfo INSTANCE = new DomainInfo();

    public static class DomainBean {
        public String url;
        public String host;

        public DomainBean(String url, String host) {
            this.url = url;
            this.host = host;
        }
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        String domainData = PreferenceUtil.getString(context, DLHM_DOMAIN_KEY);
        String hostData = PreferenceUtil.getString(context, DLHM_DOMAIN_OLD_HOST);
        try {
            // Both strings are needed because parserDomain pairs them key by key; if either is
            // missing, the table is left as it is.
            if (TextUtils.isEmpty(domainData) || TextUtils.isEmpty(hostData)) {
                HmLogUtils.d("cache domain is empty");
                return;
            }
            parserDomain(new JSONObject(domainData), new JSONObject(hostData));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新参数
     * @param context
     * @param newDomain
     * @param newHostDomain
     */
    public void setDomainJson(Context context, JSONObject newDomain, JSONObject newHostDomain) {
        if (newDomain == null || newHostDomain == null) {
            return;
        }

        // The objects are parsed before they are saved; a JSON error inside parserDomain is caught
        // there, so both objects are still written.
        parserDomain(newDomain, newHostDomain);

        PreferenceUtil.putString(context, DLHM_DOMAIN_KEY, newDomain.toString());
        PreferenceUtil.putString(context, DLHM_DOMAIN_OLD_HOST, newHostDomain.toString());
    }

    /**
     * 更新缓存
     * @param domain
     * @param host
     */
    private synchronized void parserDomain(JSONObject domain, JSONObject host) {
        try {
            // Clearing first means a key missing from the new data disappears; a JSONException
            // partway through leaves only the keys handled so far.
            hostDomainLists.clear();
            String key;
            Iterator<String> iterator = host.keys();
            Gson gson = GsonCreator.create();

            while (iterator.hasNext()) {
                key = iterator.next();
                // Example: host {"k":"P"} and domain {"k":[s1,s2]} give P -> [bean(s1), bean(s2)];
                // a host key with no array under domain is skipped.
                JSONArray jsonArray = domain.optJSONArray(key);

                if (jsonArray != null) {
                    List<DomainBean> beans = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is read as a string that holds a JSON object with url
                        // and host fields.
                        beans.add(gson.fromJson(jsonArray.getString(i), DomainBean.class));
                    }
                    hostDomainLists.put(host.optString(key), beans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回集合
     * @param url
     * @return
     */
    public synchronized List<DomainBean> getDomainBeans(String url) {
        if (hostDomainLists.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // HashMap order is not defined, so when several prefixes match the URL, which list comes
        // back is not fixed; the stored list itself is returned.
        for (String host : hostDomainLists.keySet()) {
            if (url.startsWith(host)) {
                return hostDomainLists.get(host);
            }
        }
        return null;
    }

    public static DomainInfo getInstance() {
        return INSTANCE;
    }

}
