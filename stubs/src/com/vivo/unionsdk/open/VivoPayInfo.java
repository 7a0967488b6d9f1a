// A stand-in for the vivo union SDK's pay info, written for this project (called members only).
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> toMapParams() {
        return new HashMap<>(params);
    }

    String get(String key) {
        return params.get(key);
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        private Builder put(String key, String value) {
            info.params.put(key, value);
            return this;
        }

        public Builder setAppId(String v) { return put("appId", v); }

        public Builder setCpOrderNo(String v) { return put("cpOrderNumber", v); }

        public Builder setProductName(String v) { return put("productName", v); }

        public Builder setProductDesc(String v) { return put("productDesc", v); }

        public Builder setOrderAmount(String v) { return put("orderAmount", v); }

        public Builder setExtUid(String v) { return put("extUid", v); }

        public Builder setNotifyUrl(String v) { return put("notifyUrl", v); }

        public Builder setRoleId(String v) { return put("roleId", v); }

        public Builder setRoleName(String v) { return put("roleName", v); }

        public Builder setServerName(String v) { return put("serverName", v); }

        public Builder setExtInfo(String v) { return put("extInfo", v); }

        public Builder setVivoSignature(String v) { return put("vivoSignature", v); }

        public VivoPayInfo build() {
            return info;
        }
    }
}
