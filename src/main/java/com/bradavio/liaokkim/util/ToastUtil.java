/*
 * Shows short toasts from either text or a string resource id. The id overload resolves the text
 * and delegates, and network errors use the net_exception resource.
 */
package com.bradavio.liaokkim.util;

import android.content.Context;
import android.widget.Toast;

import com.bradavio.liaokkim.R;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showNetError(Context context) {
        showToast(context, R.string.net_exception);
    }
}
