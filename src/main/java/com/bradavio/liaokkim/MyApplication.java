/*
 * Holds the process-wide application object and one location helper created at startup, and
 * records per user whether a pay password is set. getInstance returns null until onCreate has run,
 * so static helpers that depend on it must not be called earlier.
 */
package com.bradavio.liaokkim;

import android.app.Application;
import android.content.Context;

import com.bradavio.liaokkim.helper.BdLocationHelper;
import com.bradavio.liaokkim.ui.base.CoreManager;

public class MyApplication extends Application {
    private static MyApplication instance;
    private BdLocationHelper mBdLocationHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mBdLocationHelper = new BdLocationHelper(this);
    }

    public BdLocationHelper getBdLocationHelper() {
        return mBdLocationHelper;
    }

    /**
     * 记录用户是否已设置支付密码
     */
    public void initPayPassword(String userId, int payPassword) {
        // Writes to the same preferences file that CoreManager reads, under "payPassword_" plus
        // the user id. apply saves in the background.
        getSharedPreferences(CoreManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("payPassword_" + userId, payPassword)
                .apply();
    }
}
