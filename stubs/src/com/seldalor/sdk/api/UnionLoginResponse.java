// Stand-in for the maker's union SDK (com.seldalor.sdk), written for this project: the result of a
// sign-in (called members only).
package com.seldalor.sdk.api;

public class UnionLoginResponse {
    private final String authorizeCode;
    private final String unionUserId;

    public UnionLoginResponse(String authorizeCode, String unionUserId) {
        this.authorizeCode = authorizeCode;
        this.unionUserId = unionUserId;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getUnionUserId() {
        return unionUserId;
    }
}
