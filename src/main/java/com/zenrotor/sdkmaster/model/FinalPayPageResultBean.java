package com.zenrotor.sdkmaster.model;

/**
 * 服务端返回数据（本工程不读取其字段）
 */
public class FinalPayPageResultBean {
}
