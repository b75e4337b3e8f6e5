/*
 * Collects a pay password in a dialog that also shows an action text and an amount. Callers set
 * the action, the amount and the listener before showing the dialog, because onCreate copies them
 * into the views only once. The dialog watches the password field, closes itself when exactly six
 * characters are present and hands the text to the listener.
 */
package com.bradavio.liaokkim.ui.me.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavio.liaokkim.R;

/**
 * 输入6位支付密码，输满后关闭并回调
 */
public class PayPasswordVerify2Dialog extends Dialog implements TextWatcher {
    private static final int PASSWORD_LENGTH = 6;
    private String mAction;
    private String mMoney;
    private OnInputFinishListener mListener;

    public PayPasswordVerify2Dialog(Context context) {
        super(context);
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setMoney(String money) {
        mMoney = money;
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_password_verify);
        ((TextView) findViewById(R.id.tv_action)).setText(mAction);
        ((TextView) findViewById(R.id.tv_money)).setText("￥" + mMoney);
        ((EditText) findViewById(R.id.et_password)).addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the exact length counts. Typing the sixth digit of "123456" fires once, but text
        // that jumps past six characters in one change, such as a pasted seven-digit string, never
        // fires.
        if (s.length() == PASSWORD_LENGTH) {
            // The dialog is already dismissed when the listener runs. With no listener set, it
            // simply closes.
            dismiss();
            if (mListener != null) {
                mListener.onFinish(s.toString());
            }
        }
    }

    public interface OnInputFinishListener {
        void onFinish(String password);
    }
}
