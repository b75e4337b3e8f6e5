package com.bradavio.liaokkim.bean;

public class Code {
    private String code;

    public String getCode() {
        return code;
    }
}
