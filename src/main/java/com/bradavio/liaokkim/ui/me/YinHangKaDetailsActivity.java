/*
 * Shows one saved bank card from the "bean" extra in editable fields and lets the user either
 * resubmit it or delete it. Deleting goes through a confirmation frame, then a pay-password
 * dialog, then deleteCard. Resubmitting runs addCard, which validates every field (including a
 * Luhn check digit) and needs an SMS code fetched by requestAuthCode. requestAuthCode starts
 * mReckonHandler's countdown on the send button. The bank-name and area-code pickers report back
 * through onActivityResult, updating tv_kaihuhang and mobilePrefix, which addCard and
 * requestAuthCode read.
 */
package com.bradavio.liaokkim.ui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavio.liaokkim.MyApplication;
import com.bradavio.liaokkim.R;
import com.bradavio.liaokkim.bean.CardListBean;
import com.bradavio.liaokkim.bean.Code;
import com.bradavio.liaokkim.db.InternationalizationHelper;
import com.bradavio.liaokkim.helper.DialogHelper;
import com.bradavio.liaokkim.ui.account.RegisterActivity;
import com.bradavio.liaokkim.ui.account.SelectPrefixActivity;
import com.bradavio.liaokkim.ui.base.BaseActivity;
import com.bradavio.liaokkim.ui.me.redpacket.PayPasswordVerify2Dialog;
import com.bradavio.liaokkim.util.ToastUtil;
import com.bradavio.liaokkim.view.SelectionFrame;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class YinHangKaDetailsActivity extends BaseActivity {

    /**
     * Bank name; filled from the bean, from kaiHuHangListActivity's result, and read by addCard.
     */
    TextView tv_kaihuhang;
    TextView et_kahao;
    TextView et_phone;
    TextView et_yanzhengma;
    /**
     * Send-code button; disabled while the countdown in mReckonHandler runs and re-enabled when it
     * ends.
     */
    private Button mSendAgainBtn;
    TextView et_zhanghuming;
    TextView login_btn;
    /**
     * Dialing area code sent by both requestAuthCode and addCard; 86 until the bean or the prefix
     * picker replaces it.
     */
    private int mobilePrefix = 86;
    TextView tv_prefix;
    /**
     * Seconds left on the send-code countdown; decremented by mReckonHandler and reset to 60 when
     * the countdown ends.
     */
    private int reckonTime = 60;
    /**
     * Card being shown; its id is what deleteCard removes, so deletion needs it set from the
     * extras.
     */
    private CardListBean bean;

    public YinHangKaDetailsActivity() {
        noLoginRequired();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果无法定位则重新定位
        if (!MyApplication.getInstance().getBdLocationHelper().isLocationUpdate()) {
            MyApplication.getInstance().getBdLocationHelper().requestLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinhangka_details);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("银行卡详情");
        TextView tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("删除");
        tv_kaihuhang = findViewById(R.id.tv_kaihuhang);
        et_kahao = findViewById(R.id.et_kahao);
        et_phone = findViewById(R.id.et_phone);
        et_yanzhengma = findViewById(R.id.et_yanzhengma);
        mSendAgainBtn = findViewById(R.id.send_again_btn);
        et_zhanghuming = findViewById(R.id.et_zhanghuming);
        login_btn = findViewById(R.id.login_btn);
        tv_prefix = findViewById(R.id.tv_prefix);

        // The card arrives as a Serializable under "bean"; without it the fields stay empty and
        // mobilePrefix stays 86.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("bean")) {
                bean = (CardListBean) extras.getSerializable("bean");
                if (bean != null) {
                    tv_kaihuhang.setText(bean.getBankName());

                    // getAreCode must hold a plain integer string such as "86", or Integer.valueOf
                    // throws and the screen fails to open.
                    mobilePrefix = Integer.valueOf(bean.getAreCode());
                    tv_prefix.setText("+" + bean.getAreCode());
                    et_kahao.setText(bean.getBankNum());
                    et_phone.setText(bean.getUserPhone());
                    et_zhanghuming.setText(bean.getUserName());
                }
            }
        }

        // Delete runs in three steps: the confirm frame, then the pay-password dialog, then
        // deleteCard with the typed password. Cancel at the frame does nothing.
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionFrame mSF = new SelectionFrame(YinHangKaDetailsActivity.this);
                mSF.setSomething(null,
                        "是否确定删除此银行卡？", new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void confirmClick() {
                                PayPasswordVerify2Dialog mPayPasswordCheckDialog = new PayPasswordVerify2Dialog(YinHangKaDetailsActivity.this);
                                mPayPasswordCheckDialog.setAction("银行卡删除");
                                // Deleting moves no money, so the dialog is given "0", matching
                                // the "money" parameter deleteCard sends.
                                mPayPasswordCheckDialog.setMoney("0");
                                mPayPasswordCheckDialog.setOnInputFinishListener(new PayPasswordVerify2Dialog.OnInputFinishListener() {
                                    @Override
                                    public void onFinish(String password) {
                                        deleteCard(bean.getId(),password);
                                    }
                                });
                                mPayPasswordCheckDialog.show();
                            }

                            @Override
                            public void cancelClick() {
                            }
                        });
                mSF.show();
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });
        mSendAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap is dropped so one press sends one code request.
                if (RegisterActivity.isFastClick()) {
                    return;
                }
                String phone = et_phone.getText().toString().trim();
                // The phone is trimmed here, but addCard sends it untrimmed, so the two requests
                // can carry different strings.
                requestAuthCode(phone, "");
            }
        });
        tv_kaihuhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YinHangKaDetailsActivity.this, kaiHuHangListActivity.class);
                // kaiHuHangListActivity answers with result code 88 and a "name" extra, handled in
                // onActivityResult.
                startActivityForResult(intent, 11124);
            }
        });
        findViewById(R.id.tv_prefix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YinHangKaDetailsActivity.this, SelectPrefixActivity.class);
                startActivityForResult(intent, 11123);
            }
        });
        // Tapping the background hides the soft keyboard.
        findViewById(R.id.main_content).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public void onClick(View v) {
                InputMethodManager mg = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mg != null) {
                    mg.hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. The prefix picker's success code
        // and kaiHuHangListActivity's 88 are what tell the two pickers apart.
        if (resultCode == SelectPrefixActivity.RESULT_MOBILE_PREFIX_SUCCESS) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            tv_prefix.setText("+" + mobilePrefix);
        } else if (resultCode == 88) {
            tv_kaihuhang.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Sends the delete request, with the pay password passed to addSecret alongside amount "0". On
     * result code 1 it sets result 100 and closes. A failure with a server message shows it and
     * also closes, while one with no message shows a generic error and stays open.
     */
    private void deleteCard(String userBankId,String payPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userBankId", userBankId);
        params.put("money", "0");
        DialogHelper.showDefaulteMessageProgressDialog(this);

        HttpUtils.get().url(coreManager.getConfig().DeleteCard)
                .params(params)
                .addSecret(payPwd,"0")
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            setResult(100);
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(YinHangKaDetailsActivity.this, result.getResultMsg());
                                finish();
                            } else {
                                ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.tip_server_error));
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Requests an SMS code for the current area code and phone; verifyCode is not used. On success
     * it disables the send button and starts the countdown at message 1.
     */
    private void requestAuthCode(String telephone, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage());
        params.put("areaCode", String.valueOf(mobilePrefix));
        params.put("telephone", telephone);
        params.put("imgCode", "123456789");
        params.put("isRegister", String.valueOf(1));
        params.put("version", "1");
        DialogHelper.showDefaulteMessageProgressDialog(this);

        HttpUtils.get().url(coreManager.getConfig().SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(new BaseCallback<Code>(Code.class) {

                    @Override
                    public void onResponse(ObjectResult<Code> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            Log.e(TAG, "onResponse: auth code received");
                            mSendAgainBtn.setEnabled(false);
                            mReckonHandler.sendEmptyMessage(1);
                        } else {
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(YinHangKaDetailsActivity.this, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.tip_server_error));
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so no tick touches the button after the activity is
        // gone.
        mReckonHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Countdown driven by self-posted messages on the main thread. Message 1 shows the remaining
     * seconds and reposts itself after 1000 ms. Once the count goes below zero it posts 2, which
     * restores the label, re-enables the button and resets to 60. Starting at 60, labels run "60
     * S" down to "0 S", 61 ticks in all.
     */
    private Handler mReckonHandler = new Handler() {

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


    /**
     * Validates fields in order: bank name, card number, card check digit, holder name, phone, SMS
     * code. It stops at the first failure with a toast. Only then does the fast-click guard run
     * and the request go out. Success, as judged by Result.checkSuccess, toasts, sets result 100
     * and closes.
     */
    private void addCard() {

        String kaihuhang = tv_kaihuhang.getText().toString();
        if ("".equals(tv_kaihuhang.getText().toString())) {
            ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.hint145));
            return;
        }
        String kahao = et_kahao.getText().toString();
        if ("".equals(et_kahao.getText().toString())) {
            ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.hint147));
            return;
        }
        // Safe to call here because the empty check above guarantees at least one character;
        // checkBankCard on "" would throw from substring(0, -1).
        if (!checkBankCard(kahao)) {
            ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.hint147_0));
            return;
        }
        String userName = et_zhanghuming.getText().toString();
        if ("".equals(et_zhanghuming.getText().toString())) {
            ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.hint149));
            return;
        }
        String userPhone = et_phone.getText().toString();
        if ("".equals(et_phone.getText().toString())) {
            ToastUtil.showToast(YinHangKaDetailsActivity.this, getString(R.string.hint151));
            return;
        }

        String codeTemp = et_yanzhengma.getText().toString();
        if (TextUtils.isEmpty(codeTemp)) {
            Toast.makeText(this, InternationalizationHelper.getString("JX_InputMessageCode"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (RegisterActivity.isFastClick()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("bankNum", kahao);
        params.put("bankName", kaihuhang);
        params.put("userName", userName);
        params.put("userPhone", userPhone);
        // Sent under the key "areCode", the same spelling the bean's getter uses.
        params.put("areCode", mobilePrefix + "");
        params.put("randcode", codeTemp);

        HttpUtils.get().url(coreManager.getConfig().AddCard)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(YinHangKaDetailsActivity.this, result)) {
                            Toast.makeText(YinHangKaDetailsActivity.this, InternationalizationHelper
                                    .getString("JXAlert_UpdateOK"), Toast.LENGTH_SHORT).show();
                            setResult(100);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(YinHangKaDetailsActivity.this, InternationalizationHelper
                                .getString("JXServer_ErrorNetwork"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //---------检测银行卡号是否正确----------------------------------------------------
    public static boolean checkBankCard(String cardId) {
        // Computes the expected check digit from every character but the last and compares it with
        // the last one. Example: "79927398713" gives payload "7992739871", whose expected digit is
        // '3', so it returns true. A non-digit payload yields 'N' and false.
        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * 获取银行卡校验位
     */
    public static char getBankCardCheckCode(String nonCheckCodeBankCard) {
        // Null, blank or non-digit input returns the sentinel 'N' instead of a digit.
        if (nonCheckCodeBankCard == null || nonCheckCodeBankCard.trim().length() == 0
                || !nonCheckCodeBankCard.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeBankCard.trim().toCharArray();
        int luhmSum = 0;
        // Luhn sum from the right: j counts positions from the rightmost payload digit, and every
        // even j (0, 2, 4…) is doubled, with its two digits added (8→16→7). For "7992739871" the
        // terms are 2,7,7,9,6,7,4,9,9,7, giving 67.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit brings the sum up to a multiple of 10. For 67 it is 10 − 7 = 3, giving
        // '3'; a sum already divisible by 10 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }
}
