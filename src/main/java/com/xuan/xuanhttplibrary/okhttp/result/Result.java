/*
 * Holds the resultCode and resultMsg that Gson fills from every server reply, plus a helper that
 * turns a failed code into a toast.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;

import com.bradavio.liaokkim.R;
import com.bradavio.liaokkim.util.ToastUtil;

public class Result {
    public static final int CODE_SUCCESS = 1;
    private int resultCode;
    private String resultMsg;

    /**
     * 成功返回true，否则提示服务器给出的原因
     */
    public static boolean checkSuccess(Context context, Result result) {
        // Only code 1 means success. A reply missing resultCode leaves it at 0, which counts as
        // failure.
        if (result.getResultCode() == CODE_SUCCESS) {
            return true;
        }
        // For example, resultCode 0 with an empty resultMsg shows tip_server_error.
        ToastUtil.showToast(context, TextUtils.isEmpty(result.getResultMsg())
                ? context.getString(R.string.tip_server_error) : result.getResultMsg());
        return false;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
