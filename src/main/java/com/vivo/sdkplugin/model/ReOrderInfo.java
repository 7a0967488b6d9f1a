/*
 * Holds one order result (order number, message text, and integer state, code and type) as a
 * ParsedEntity with plain getters and setters.
 */
package com.vivo.sdkplugin.model;

import com.vivo.unionsdk.net.ParsedEntity;

public class ReOrderInfo extends ParsedEntity {
    private String orderNumber;
    private String message;
    private int state;
    private int code;
    private int type;

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRawMessage(String message) {
    }

    public int getCode() {
        return code;
    }

    public void clearCode(int code) {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }
}
