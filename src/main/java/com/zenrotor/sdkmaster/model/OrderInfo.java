/*
 * Preorder result. money is a Float, so an amount of 6 comes back to the script as 6.0.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 预下单返回的订单
 */
public class OrderInfo {
    public String order_id;
    public Float money;
    public String status;
}
