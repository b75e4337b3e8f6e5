/*
 * Holds only an empty nested type, UserbankBean, with no fields or methods.
 */
package com.bradavio.liaokkim.bean;

public class UserCardBean {

    public static class UserbankBean {
    }
}
