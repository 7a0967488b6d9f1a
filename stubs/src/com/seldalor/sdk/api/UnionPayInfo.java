// Stand-in for the maker's union SDK (com.seldalor.sdk), written for this project: one purchase
// (the setters the game calls, and the getters a test reads).
package com.seldalor.sdk.api;

public class UnionPayInfo {
    private String out_trade_no;
    private int total_charge;
    private String access_token;
    private String async_callback_url;
    private String product_id;
    private String product_name;
    private int product_amount;
    private String product_desc;
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String extend;

    public void setOut_trade_no(String out_trade_no) { this.out_trade_no = out_trade_no; }
    public void setTotal_charge(int total_charge) { this.total_charge = total_charge; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
    public void setAsync_callback_url(String async_callback_url) { this.async_callback_url = async_callback_url; }
    public void setProduct_id(String product_id) { this.product_id = product_id; }
    public void setProduct_name(String product_name) { this.product_name = product_name; }
    public void setProduct_amount(int product_amount) { this.product_amount = product_amount; }
    public void setProduct_desc(String product_desc) { this.product_desc = product_desc; }
    public void setRate(int rate) { this.rate = rate; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public void setExtend(String extend) { this.extend = extend; }

    public String getOut_trade_no() { return out_trade_no; }
    public String getAccess_token() { return access_token; }
    public int getRate() { return rate; }
}
