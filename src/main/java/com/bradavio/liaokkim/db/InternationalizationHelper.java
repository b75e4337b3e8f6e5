/*
 * Looks up a string resource by its name at runtime through the application instance.
 */
package com.bradavio.liaokkim.db;

import android.content.Context;

import com.bradavio.liaokkim.MyApplication;

public class InternationalizationHelper {

    /**
     * 取应用中同名的字符串资源，没有时返回key本身
     */
    public static String getString(String key) {
        // Needs MyApplication.onCreate to have run, because before that getInstance returns null.
        Context context = MyApplication.getInstance();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
