/*
 * Holds one bank card as Gson parses it from JSON. The fields are filled by reflection and only
 * read through the getters. Being Serializable lets a card travel as an Intent extra.
 */
package com.bradavio.liaokkim.bean;

import java.io.Serializable;

/**
 * 银行卡列表中的一张卡
 */
public class CardListBean implements Serializable {
    private String id;
    private String bankName;
    private String bankNum;
    private String userName;
    private String userPhone;
    private String areCode;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getAreCode() {
        return areCode;
    }
}
