/*
 * Reads the signed-in user, the access token and the server base URL from the "core" preferences
 * on every call. Values written elsewhere, as the tests do, therefore take effect on the next
 * call. AppConfig turns the base URL into the full endpoint URLs used for requests.
 */
package com.bradavio.liaokkim.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradavio.liaokkim.R;
import com.bradavio.liaokkim.bean.User;

/**
 * 当前登录用户、令牌与服务器地址，均保存在偏好设置中
 */
public class CoreManager {
    public static final String PREFERENCES = "core";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_SERVER_URL = "server_url";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public CoreManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public User getSelf() {
        String userId = mPreferences.getString(KEY_USER_ID, null);
        // No stored user id means signed out and yields null. A missing phone becomes "".
        return userId == null ? null : new User(userId, mPreferences.getString(KEY_PHONE, ""));
    }

    public SelfStatus getSelfStatus() {
        // The token is null when none is stored.
        return new SelfStatus(mPreferences.getString(KEY_ACCESS_TOKEN, null));
    }

    public AppConfig getConfig() {
        // Falls back to the server_url string resource when no URL has been saved.
        return new AppConfig(mPreferences.getString(KEY_SERVER_URL, mContext.getString(R.string.server_url)));
    }

    public static class SelfStatus {
        public final String accessToken;

        SelfStatus(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    public static class AppConfig {
        public final String SEND_AUTH_CODE;
        public final String AddCard;
        public final String DeleteCard;
        public final String UPDATE_PAY_PASSWORD;

        /**
         * Endpoints are built by plain concatenation, so the base must end with "/". For example,
         * base "B/" gives "B/user/bankCard/add".
         */
        AppConfig(String apiUrl) {
            SEND_AUTH_CODE = apiUrl + "basic/sendAuthCode";
            AddCard = apiUrl + "user/bankCard/add";
            DeleteCard = apiUrl + "user/bankCard/delete";
            UPDATE_PAY_PASSWORD = apiUrl + "user/payPassword/update";
        }
    }
}
