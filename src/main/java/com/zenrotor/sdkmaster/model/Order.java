package com.zenrotor.sdkmaster.model;

/**
 * 订单信息，由游戏传来的 JSON 解析而来，以 order-字段名 发送
 */
public class Order {
    public String order_id;
    public String product_name;
    public Float money;
}
