package com.bradavio.liaokkim.bean;

/**
 * 修改支付密码接口返回的数据
 */
public class UpdateMiMaBean {
}
