/*
 * Offers a static double-tap guard that every caller in the process shares.
 */
package com.bradavio.liaokkim.ui.account;

import com.bradavio.liaokkim.ui.base.BaseActivity;

public class RegisterActivity extends BaseActivity {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * 防止一秒内重复点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The window runs from the last accepted click, not the last call: taps at 0, 600 and 1200
        // ms return false, true, false. Math.abs also counts a clock set back by under a second as
        // a fast click.
        if (Math.abs(time - lastClickTime) < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
