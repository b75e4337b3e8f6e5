/*
 * Builds red error text for EditText.setError from a string resource, styled through
 * Html.fromHtml.
 */
package com.bradavio.liaokkim.util;

import android.content.Context;
import android.text.Html;

public class StringUtils {

    /**
     * EditText.setError用的红色提示
     */
    public static CharSequence editTextHtmlErrorTip(Context context, int resId) {
        return Html.fromHtml("<font color='#ff0000'>" + context.getString(resId) + "</font>");
    }
}
