/*
 * Immutable signed-in user built by CoreManager.getSelf from stored preferences. The phone is an
 * empty string, not null, when none is saved.
 */
package com.bradavio.liaokkim.bean;

public class User {
    private final String userId;
    private final String phone;

    public User(String userId, String phone) {
        this.userId = userId;
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }
}
