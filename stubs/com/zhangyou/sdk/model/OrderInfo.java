// Stand-in for the ZY SDK's order (no server here, see ZYSDK): only the order id is read back.
package com.zhangyou.sdk.model;

public class OrderInfo {

    private final String orderId;

    public OrderInfo(int fee, String subject, String body, String orderId, String zoneId, String zoneName,
                     String roleId, String roleName, int roleLevel) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
