/*
 * Boxed fields stay null when unset, and MapUtil leaves null fields out of the request.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 事件信息，以 event-字段名 发送
 */
public class Event {
    public String name;
    public String data;
    public Boolean success;
    public String reason;
    public Long duration;
}
