/*
 * Robolectric tests that drive the pay-password, card-details and picker screens. signIn seeds the
 * same preferences CoreManager reads, so the screens see a signed-in user. The static helpers are
 * shared with ServerJobsTest. click idles the main looper after each tap so posted work settles
 * before any assertion.
 */
package com.bradavio.liaokkim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavio.liaokkim.bean.CardListBean;
import com.bradavio.liaokkim.ui.account.SelectPrefixActivity;
import com.bradavio.liaokkim.ui.base.CoreManager;
import com.bradavio.liaokkim.ui.me.YinHangKaDetailsActivity;
import com.bradavio.liaokkim.ui.me.kaiHuHangListActivity;
import com.bradavio.liaokkim.ui.me.redpacket.UpdatePayPasswordActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * commit writes synchronously, so the user is stored before the next activity is built. The
     * token is chosen by each caller.
     */
    static void signIn(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences(CoreManager.PREFERENCES, 0).edit()
                .putString(CoreManager.KEY_USER_ID, "10001")
                .putString(CoreManager.KEY_PHONE, "13800138000")
                .putString(CoreManager.KEY_ACCESS_TOKEN, token)
                .commit();
    }

    /**
     * Gson reads the test JSON's unquoted names and single quotes leniently. CardListBean being
     * Serializable lets it travel as the "bean" extra.
     */
    static Intent cardIntent(String json) {
        return new Intent(RuntimeEnvironment.getApplication(), YinHangKaDetailsActivity.class)
                .putExtra("bean", new Gson().fromJson(json, CardListBean.class));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs anything the tap posted to the main looper, such as Handler callbacks, before the
        // caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row and hands its result back to the screen that started the picker. */
    static ListView pick(Activity from, Class<? extends Activity> pickerClass, int row) {
        // There must be a pending startActivityForResult call. The picker is then built from that
        // same intent, so it sees the caller's extras.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(pickerClass.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(pickerClass, started).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(row);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the caller's onActivityResult, as a real
        // return would.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return list;
    }

    @Test
    public void payPasswordScreenShowsPhoneTogglesEyesAndCloses() {
        signIn("t");
        Activity activity = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
        // The phone comes from signIn, and the prefix defaults to +86.
        assertEquals("13800138000", text(activity, R.id.phone_numer_edit));
        assertEquals("+86", text(activity, R.id.tv_prefix));
        EditText password = activity.findViewById(R.id.password_edit);
        // The field starts masked. The first tap shows the text and the second masks it again.
        click(activity, R.id.tbEye);
        assertTrue(!(password.getTransformationMethod() instanceof PasswordTransformationMethod));
        click(activity, R.id.tbEye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(activity, R.id.iv_title_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsCodeRequestChecksBothPasswords() {
        signIn("t");
        Activity activity = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.password_edit);
        EditText confirm = activity.findViewById(R.id.confirm_password_edit);
        password.setText("123");
        // The checks run in order: a short password first, then the confirmation's length, then a
        // mismatch. Each failure is shown as an error on the field concerned.
        click(activity, R.id.send_again_btn);
        assertEquals(activity.getString(R.string.password_empty_error), password.getError().toString());
        password.setText("123456");
        confirm.setText("12345");
        click(activity, R.id.send_again_btn);
        assertEquals(activity.getString(R.string.hint112), confirm.getError().toString());
        confirm.setText("654321");
        click(activity, R.id.send_again_btn);
        assertEquals(activity.getString(R.string.password_confirm_password_not_match), confirm.getError().toString());
    }

    @Test
    public void cardDetailsShowTheCard() {
        signIn("t");
        Activity activity = Robolectric.buildActivity(YinHangKaDetailsActivity.class, cardIntent(
                "{id:'7',bankName:'中国银行',bankNum:'6222020200001234',userName:'张三',userPhone:'13800138000',areCode:'852'}"))
                .setup().get();
        assertEquals("银行卡详情", text(activity, R.id.tv_title_center));
        assertEquals("删除", text(activity, R.id.tv_title_right));
        assertEquals("中国银行", text(activity, R.id.tv_kaihuhang));
        // The bean's areCode is shown with a "+" in front.
        assertEquals("+852", text(activity, R.id.tv_prefix));
        assertEquals("6222020200001234", text(activity, R.id.et_kahao));
        assertEquals("13800138000", text(activity, R.id.et_phone));
        assertEquals("张三", text(activity, R.id.et_zhanghuming));
    }

    @Test
    public void bankPickerListsFourteenBanksAndReturnsTheChosenOne() {
        signIn("t");
        Activity activity = Robolectric.buildActivity(YinHangKaDetailsActivity.class).setup().get();
        click(activity, R.id.tv_kaihuhang);
        // Row 3 of the 14 is returned and written into tv_kaihuhang.
        assertEquals(14, pick(activity, kaiHuHangListActivity.class, 3).getAdapter().getCount());
        assertEquals("中国银行", text(activity, R.id.tv_kaihuhang));
    }

    @Test
    public void bankPickerNeedsASignedInUser() {
        // No signIn happens here, so no user id is stored and BaseActivity finishes the screen at
        // once.
        assertTrue(Robolectric.buildActivity(kaiHuHangListActivity.class).setup().get().isFinishing());
    }

    @Test
    public void prefixPickerSetsTheCallingCode() {
        // Works without signing in. Row 1 of the prefix list carries 852.
        Activity activity = Robolectric.buildActivity(YinHangKaDetailsActivity.class).setup().get();
        click(activity, R.id.tv_prefix);
        pick(activity, SelectPrefixActivity.class, 1);
        assertEquals("+852", text(activity, R.id.tv_prefix));
    }

    @Test
    public void saveRefusesMissingBankAndBadCardNumber() {
        signIn("t");
        Activity activity = Robolectric.buildActivity(YinHangKaDetailsActivity.class).setup().get();
        // With nothing filled in, saving is refused with hint145. Once the bank and card number
        // are filled in, hint147_0 is shown instead.
        click(activity, R.id.login_btn);
        assertEquals(activity.getString(R.string.hint145), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.tv_kaihuhang)).setText("中国银行");
        ((TextView) activity.findViewById(R.id.et_kahao)).setText("6222020200001234");
        click(activity, R.id.login_btn);
        assertEquals(activity.getString(R.string.hint147_0), ShadowToast.getTextOfLatestToast());
    }
}
