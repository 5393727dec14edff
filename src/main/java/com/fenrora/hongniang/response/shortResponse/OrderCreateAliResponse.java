/*
 * Read-only holder of an error code, an order id and one order-info string.
 */
package com.fenrora.hongniang.response.shortResponse;

public class OrderCreateAliResponse {
    private int error;
    private String orderId;
    private String orderInfo;

    public int getError() {
        return error;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
