/*
 * End-to-end tests that run the app's screens against a separate server process and check both the
 * app's reaction and the lines the server prints. The server starts once per class. Each test
 * signs in with a fresh token and points KEY_SERVER_URL at the server, so CoreManager.getConfig
 * builds every endpoint on it. waitFor bridges the asynchronous OkHttp replies to the test thread
 * by idling the main looper, and serverLine reads the server's output in order.
 */
package com.bradavio.liaokkim;

import static com.bradavio.liaokkim.ScreensTest.cardIntent;
import static com.bradavio.liaokkim.ScreensTest.click;
import static com.bradavio.liaokkim.ScreensTest.signIn;
import static com.bradavio.liaokkim.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.bradavio.liaokkim.db.InternationalizationHelper;
import com.bradavio.liaokkim.ui.base.CoreManager;
import com.bradavio.liaokkim.ui.me.YinHangKaDetailsActivity;
import com.bradavio.liaokkim.ui.me.redpacket.UpdatePayPasswordActivity;
import com.bradavio.liaokkim.util.Md5Util;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The network jobs against the server stand-in, started as the README starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * A background thread fills this with every line the server prints after its first one, and
     * serverLine consumes from it.
     */
    private static final BlockingQueue<String> SERVER_OUTPUT = new LinkedBlockingQueue<>();
    private static Process server;
    private static String serverUrl;
    private static int tokens;
    private String token;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs stubs/BankServer.java with the current JVM's java launcher. stderr is merged into
        // stdout so server errors also reach the queue.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BankServer.java", "0")
                .redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // The first line must contain the base URL. Everything from its first "http" onward
        // becomes serverUrl.
        String first = reader.readLine();
        serverUrl = first.substring(first.indexOf("http"));
        Thread pump = new Thread(() -> reader.lines().forEach(SERVER_OUTPUT::add));
        // A daemon thread, so the reader cannot keep the test JVM alive.
        pump.setDaemon(true);
        pump.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void signInAgainstTheServer() {
        // Tokens run token1, token2 and so on, so a server line such as "pay password set for
        // token2" belongs to exactly one test.
        token = "token" + ++tokens;
        signIn(token);
        RuntimeEnvironment.getApplication().getSharedPreferences(CoreManager.PREFERENCES, 0).edit()
                .putString(CoreManager.KEY_SERVER_URL, serverUrl).commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes up to 200 passes of 25 ms, about 5 s in all. Each pass idles the main looper so
        // that callbacks BaseCallback posted get run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next line the stand-in prints that starts with prefix. */
    private static String serverLine(String prefix) throws InterruptedException {
        // Lines that do not match are dropped for good, so later calls see only newer output. Ten
        // silent seconds end the search.
        for (String line; (line = SERVER_OUTPUT.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        throw new AssertionError("the stand-in printed no " + prefix);
    }

    /** Taps send_again_btn and returns the code of the SMS that the stand-in prints. */
    private static String requestCode(Activity activity) throws InterruptedException {
        TextView send = activity.findViewById(R.id.send_again_btn);
        click(activity, R.id.send_again_btn);
        waitFor(() -> !send.isEnabled());
        String sms = serverLine("SMS to +86 13800138000");
        // The code is the last six characters of the line the server prints for the SMS.
        return sms.substring(sms.length() - 6);
    }

    private static Activity payPasswordScreen() {
        Activity activity = Robolectric.buildActivity(UpdatePayPasswordActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.password_edit)).setText("123456");
        ((TextView) activity.findViewById(R.id.confirm_password_edit)).setText("123456");
        return activity;
    }

    private String call(String path) throws Exception {
        // path must already contain "?", because the token is appended with "&". This call
        // bypasses the app and runs synchronously.
        return new OkHttpClient().newCall(new Request.Builder().url(serverUrl + path + "&access_token=" + token).build())
                .execute().body().string();
    }

    /** 删除 → confirm in SelectionFrame → the pay password in PayPasswordVerify2Dialog. */
    private static Activity deleteWith(String id, String password) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(YinHangKaDetailsActivity.class, cardIntent("{id:'" + id + "',areCode:'86'}"))
                .setup().get();
        // Tapping the delete title opens a SelectionFrame. Confirming it opens a
        // PayPasswordVerify2Dialog, which closes on the sixth typed character and hands the
        // password to its listener.
        click(activity, R.id.tv_title_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText(password);
        // Both a refused and an accepted delete end with the screen finishing; only the result
        // code tells them apart.
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void smsCodeArrivesAndTheButtonCountsDown() throws Exception {
        Activity activity = payPasswordScreen();
        requestCode(activity);
        // The countdown starts at 60. After 61 s of looper time, the button shows the JX_Send text
        // again and is enabled.
        assertEquals("60 S", text(activity, R.id.send_again_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(InternationalizationHelper.getString("JX_Send"), text(activity, R.id.send_again_btn));
        assertTrue(activity.findViewById(R.id.send_again_btn).isEnabled());
    }

    @Test
    public void payPasswordIsSetOnlyWithTheReceivedCode() throws Exception {
        Activity activity = payPasswordScreen();
        String code = requestCode(activity);
        ((TextView) activity.findViewById(R.id.et_yanzhengma)).setText(code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.login_btn);
        waitFor(() -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast())); // the server checks the code
        assertTrue(!activity.isFinishing());
        ((TextView) activity.findViewById(R.id.et_yanzhengma)).setText(code);
        click(activity, R.id.login_btn);
        waitFor(activity::isFinishing);
        // 100 is the result code every successful screen returns in these tests. The key
        // payPassword_10001 joins initPayPassword's prefix with the user id from signIn and holds
        // 1.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.tip_change_pay_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("pay password set for " + token, serverLine("pay password set"));
        assertEquals(1, activity.getSharedPreferences(CoreManager.PREFERENCES, 0).getInt("payPassword_10001", 0));
    }

    @Test
    public void cardIsSavedWithTheReceivedCode() throws Exception {
        Activity activity = Robolectric.buildActivity(YinHangKaDetailsActivity.class, cardIntent(
                "{bankName:'中国银行',bankNum:'6222020200001235',userName:'张三',userPhone:'13800138000',areCode:'86'}"))
                .setup().get();
        String code = requestCode(activity);
        ((TextView) activity.findViewById(R.id.et_yanzhengma)).setText(code);
        Thread.sleep(1000); // RegisterActivity.isFastClick() refuses a second tap within a second
        click(activity, R.id.login_btn);
        waitFor(activity::isFinishing);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(InternationalizationHelper.getString("JXAlert_UpdateOK"), ShadowToast.getTextOfLatestToast());
        // The server echoes the added card's bank, number, account holder, "+86" prefix and phone.
        assertTrue(serverLine("card ").endsWith("added: 中国银行 6222020200001235 张三 +86 13800138000"));
    }

    @Test
    public void cardIsDeletedOnlyWithThePayPassword() throws Exception {
        // Prepares server state without the UI: an SMS code for telephone "1", a pay password
        // stored as Md5Util.toMD5("123456") (the same inner digest HttpUtils.addSecret folds into
        // its secret), and a card whose id is read from data.id. The code is cut from a fixed
        // offset of the server's line.
        call("basic/sendAuthCode?areaCode=86&telephone=1");
        String code = serverLine("SMS to +86 1:").substring(19);
        call("user/payPassword/update?areaCode=86&telephone=1&randcode=" + code + "&payPassword=" + Md5Util.toMD5("123456"));
        String id = JsonParser.parseString(call("user/bankCard/add?bankNum=6222020200001235&bankName=B&userName=U&userPhone=1&areCode=86&randcode=" + code))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        Activity refused = deleteWith(id, "654321");
        // A wrong password is refused with the server's message and result code 0. The right one
        // returns 100, and the server logs the deletion.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(refused).getResultCode());
        assertEquals(100, shadowOf(deleteWith(id, "123456")).getResultCode());
        assertEquals("card " + id + " deleted", serverLine("card " + id + " deleted"));
    }
}
