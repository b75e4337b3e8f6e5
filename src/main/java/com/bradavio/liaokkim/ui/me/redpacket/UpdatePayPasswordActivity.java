/*
 * Lets the current user set a new payment password, confirmed by an SMS code. onCreate fills the
 * phone field from the signed-in user and fixes the area code at 86. The send button validates
 * both password fields and then requests a code; on success it disables itself and starts a
 * countdown that mReckonHandler drives one message per second. The submit button validates again,
 * then sends the MD5 of the new password together with the code. When the server accepts it, the
 * activity stores the pay-password flag, returns result 100 and closes.
 */
package com.bradavio.liaokkim.ui.me.redpacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavio.liaokkim.MyApplication;
import com.bradavio.liaokkim.R;
import com.bradavio.liaokkim.Reporter;
import com.bradavio.liaokkim.bean.Code;
import com.bradavio.liaokkim.bean.UpdateMiMaBean;
import com.bradavio.liaokkim.bean.UserCardBean;
import com.bradavio.liaokkim.db.InternationalizationHelper;
import com.bradavio.liaokkim.helper.DialogHelper;
import com.bradavio.liaokkim.helper.PasswordHelper;
import com.bradavio.liaokkim.ui.base.BaseActivity;
import com.bradavio.liaokkim.util.Md5Util;
import com.bradavio.liaokkim.util.StringUtils;
import com.bradavio.liaokkim.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class UpdatePayPasswordActivity extends BaseActivity {
    @Bind(R.id.phone_numer_edit)
    TextView mPhoneNumberEdit;
    @Bind(R.id.tv_prefix)
    TextView tv_prefix;

    @Bind(R.id.password_edit)
    EditText mPasswordEdit;

    @Bind(R.id.confirm_password_edit)
    EditText mConfirmPasswordEdit;

    @Bind(R.id.send_again_btn)
    Button mSendAgainBtn;

    @Bind(R.id.et_yanzhengma)
    EditText et_yanzhengma;
    private UserCardBean.UserbankBean bean;
    /**
     * Sent as areaCode in both the code request and the update request. Nothing in this screen
     * changes it from 86.
     */
    private int mobilePrefix = 86;
    /**
     * Seconds left before the send button is enabled again. It is reset to 60 whenever a countdown
     * ends.
     */
    private int reckonTime = 60;
    /**
     * Message 1 shows reckonTime and decrements it, then posts itself again one second later. Once
     * the value drops below zero it posts message 2 immediately, which restores the label and
     * re-enables the button. Starting from 60, the labels run "60 S" to "0 S"; the decrement after
     * 0 gives -1, so message 2 follows at once, roughly 60 seconds after the start.
     */
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mSendAgainBtn.setText(reckonTime + " S");
                reckonTime--;
                if (reckonTime < 0) {
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                mSendAgainBtn.setText(InternationalizationHelper.getString("JX_Send"));
                mSendAgainBtn.setEnabled(true);
                reckonTime = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown messages so the handler cannot update the button after the
        // activity is destroyed.
        mReckonHandler.removeCallbacksAndMessages(null);
    }

    public UpdatePayPasswordActivity() {
        noLoginRequired();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MyApplication.getInstance().getBdLocationHelper().isLocationUpdate()) {
            MyApplication.getInstance().getBdLocationHelper().requestLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_password);
        // The layout supplies its own title bar, and its iv_title_left view acts as the back
        // control below.
        getSupportActionBar().hide();
        // This must come after setContentView, because the bound views are looked up in the
        // content that was just set.
        ButterKnife.bind(this);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PasswordHelper.bindPasswordEye(mPasswordEdit, findViewById(R.id.tbEye));
        PasswordHelper.bindPasswordEye(mConfirmPasswordEdit, findViewById(R.id.tbEyeConfirm));
        // The phone field is a TextView filled from the current user. Both requests read this
        // number rather than anything the user types.
        mPhoneNumberEdit.setText(coreManager.getSelf().getPhone());
        mobilePrefix = 86;
        tv_prefix.setText("+" + mobilePrefix);
    }

    @SuppressLint("WrongViewCast")
    @OnClick(R.id.main_content)
    public void toGuanBi() {
        // Tapping the background hides the soft keyboard for the window that holds main_content.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(), 0);
        }
    }

    @OnClick(R.id.login_btn)
    public void toLogin() {
        // Checks run in order: phone, then passwords, then code. The first failure shows its
        // message and stops before any network call.
        String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, InternationalizationHelper.getString("JX_InputPhone"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkPassword()) {
            return;
        }
        String randCode = et_yanzhengma.getText().toString().trim();
        if (TextUtils.isEmpty(randCode)) {
            Toast.makeText(this, InternationalizationHelper.getString("JX_InputMessageCode"), Toast.LENGTH_SHORT).show();
            return;
        }
        resetPassword(randCode);
    }

    private void resetPassword(String randCode) {
        HttpUtils.get().url(coreManager.getConfig().UPDATE_PAY_PASSWORD)
                .params("access_token", coreManager.getSelfStatus().accessToken)
                .params("oldPayPassword", Md5Util.toMD5(""))
                .params("payPassword", Md5Util.toMD5(mPasswordEdit.getText().toString()))
                .params("areaCode", String.valueOf(mobilePrefix))
                .params("telephone", mPhoneNumberEdit.getText().toString().trim())
                .params("randcode", randCode)
                .build()
                .execute(new BaseCallback<UpdateMiMaBean>(UpdateMiMaBean.class) {

                    @Override
                    public void onResponse(ObjectResult<UpdateMiMaBean> result) {
                        DialogHelper.dismissProgressDialog();
                        // A result code of 1 means the server accepted the change. Any other code
                        // shows the server's message, and the screen stays open so the user can
                        // retry.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(UpdatePayPasswordActivity.this, R.string.tip_change_pay_password_success);
                            // Records flag 1 for this user in the application before returning.
                            MyApplication.getInstance().initPayPassword(coreManager.getSelf().getUserId(), 1);
                            // Result 100 tells the caller that the change succeeded.
                            setResult(100);
                            finish();
                        } else {
                            ToastUtil.showToast(UpdatePayPasswordActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a transport failure this reports the exception and shows its message,
                        // falling back to net_exception when the message is empty. It then closes
                        // the screen, so retrying means opening it again.
                        Reporter.post("修改支付密码接口调用失败，", e);
                        DialogHelper.dismissProgressDialog();
                        String err = e.getMessage();
                        if (TextUtils.isEmpty(err)) {
                            err = getString(R.string.net_exception);
                        }
                        ToastUtil.showToast(UpdatePayPasswordActivity.this, err);
                        finish();
                    }
                });
    }

    @OnClick(R.id.send_again_btn)
    public void toYanZhengMa() {
        // The password fields are validated before a code is requested, so the user has to fill
        // them in first.
        String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, InternationalizationHelper.getString("JX_InputPhone"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkPassword()) {
            return;
        }
        verifyTelephone(phoneNumber);
    }

    /**
     * 验证手机号码
     *
     * @param telephone
     */
    private void verifyTelephone(String telephone) {
        Map<String, String> params = new HashMap<>();
        // The code request carries the device language, the fixed area code, and isRegister set to
        // 0.
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", telephone);
        params.put("imgCode", "123456789");
        params.put("isRegister", String.valueOf(0));
        params.put("version", "1");

        HttpUtils.get().url(coreManager.getConfig().SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(new BaseCallback<Code>(Code.class) {

                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        DialogHelper.dismissProgressDialog();
                        // The button is disabled only on success. Message 2 from the countdown is
                        // what enables it again.
                        if (result.getResultCode() == 1) {
                            // 获取验证码成功
                            mSendAgainBtn.setEnabled(false);
                            //设置发送按钮变灰，开始读秒
                            mReckonHandler.sendEmptyMessage(1);
                        } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                            // 获取验证码失败 错误提示
                            ToastUtil.showToast(UpdatePayPasswordActivity.this, result.getResultMsg());
                        } else {
                            // 获取验证码失败 未知错误提示
                            ToastUtil.showToast(UpdatePayPasswordActivity.this, getString(R.string.tip_server_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // After a network failure the button is still enabled, so the user can tap
                        // again at once.
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(UpdatePayPasswordActivity.this, InternationalizationHelper.getString("JXServer_ErrorNetwork"), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Validates the trimmed text and marks the first failing field with an error, then focuses it.
     * The password needs at least 6 characters, the confirmation exactly 6, and the two must be
     * equal. So "123456" twice passes, while "1234567" twice fails at the confirmation length
     * check.
     */
    private boolean checkPassword() {
        String password = mPasswordEdit.getText().toString().trim();
        String confirmPassword = mConfirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            mPasswordEdit.requestFocus();
            mPasswordEdit.setError(StringUtils.editTextHtmlErrorTip(this, R.string.password_empty_error));
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() != 6) {
            mConfirmPasswordEdit.requestFocus();
            mConfirmPasswordEdit.setError(StringUtils.editTextHtmlErrorTip(this, R.string.hint112));
            return false;
        }
        if (!confirmPassword.equals(password)) {
            mConfirmPasswordEdit.requestFocus();
            mConfirmPasswordEdit.setError(StringUtils.editTextHtmlErrorTip(this, R.string.password_confirm_password_not_match));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 100 returns 100, this passes 99 up to its own
        // caller and closes.
        if (requestCode == 100 && resultCode == 100) {
            setResult(99);
            finish();
        }
    }
}
