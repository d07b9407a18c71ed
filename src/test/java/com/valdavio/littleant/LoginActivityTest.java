/*
 * Robolectric tests that drive LoginActivity against a local HTTP and socket server, which setUp
 * starts before each test and tearDown stops after it. Each test types into the phone and code
 * fields, clicks a view, and then runs the main looper through TestSupport.idleUntil until a
 * toast, a dialog message or a started activity can be checked. The tests cover the field checks,
 * the code button's countdown, the server's rejections, a network failure, a full parent login
 * into MainActivity's tabs, and the developer entry that changes the API domain. App's saved login
 * user and WatchApp.MOBILE_DOMAIN carry state from one step to the next, and the later steps
 * depend on it.
 */
package com.valdavio.littleant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdavio.littleant.activity.ApiEnvironmentActivity;
import com.valdavio.littleant.app.WatchApp;
import com.valdavio.littleant.ui.activity.LoginActivity;
import com.valdavio.littleant.ui.activity.MainActivity;
import com.valdavio.littleant.yixiaoan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Robolectric builds each activity on its main looper, so anything posted or delayed runs only
 * when a test idles that looper.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * This is the parent account on the test server, and parentLogsInAndReachesTheTabs shows that
     * its login yields colUid 1001.
     */
    private static final String PARENT_PHONE = "13800000001";
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is created, so any request sent from setup or
        // from a click finds it listening.
        TestSupport.startServer();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server after every test frees its ports for the next startServer, which is
        // why noServerShowsTheNetworkTip starts it again before it ends.
        TestSupport.stopServer();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private String string(int id) {
        return activity.getString(id);
    }

    /**
     * Setting both fields every time means an empty string clears a field, and the validation
     * cases depend on that.
     */
    private void type(String phone, String code) {
        view(R.id.phoneNumber).setText(phone);
        view(R.id.yanzhengma).setText(code);
    }

    /** The message of the next dialog that has one (the loading dialog has none). */
    private String dialogMessage() throws Exception {
        // The answer arrives off the main thread, so the looper is idled until an alert has a
        // non-empty message, and idleUntil throws an AssertionError if that takes more than ten
        // seconds.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Also the README's start command: prints what the login screen shows. */
    @Test
    public void startsAndShowsLoginScreen() {
        // This prints the screen's texts, with an empty field shown as its hint in brackets.
        for (String text : TestSupport.texts(activity.findViewById(android.R.id.content))) System.out.println(text);
        for (int id : new int[]{R.id.phoneNumber, R.id.yanzhengma, R.id.shengcheng, R.id.login}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Before any click, the code button shows the get-code label.
        assertEquals(string(R.string.get_verification_code), view(R.id.shengcheng).getText().toString());
    }

    @Test
    public void loginScreenSurvivesRecreation() {
        // recreate() destroys the activity and builds it again, and the asserts check that the
        // rebuilt screen starts no other activity and still shows the login button.
        LoginActivity recreated = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
        assertNull(shadowOf(recreated.getApplication()).getNextStartedActivity());
        assertTrue(recreated.findViewById(R.id.login).isShown());
    }

    @Test
    public void getCodeChecksThePhoneThenCountsDown() throws Exception {
        // With the phone field empty, the click gives a toast and no request goes out.
        view(R.id.shengcheng).performClick();
        assertEquals(string(R.string.please_enter_your_phone_number), ShadowToast.getTextOfLatestToast());
        // A ten-digit number that starts with 2 gets the "correctly" message instead of the
        // "enter" one.
        type("2380000000", "");
        view(R.id.shengcheng).performClick();
        assertEquals(string(R.string.please_enter_the_phone_number_correctly), ShadowToast.getTextOfLatestToast());

        type(PARENT_PHONE, "");
        view(R.id.shengcheng).performClick();
        // The button is disabled and turned grey at once, before the server has answered.
        assertFalse(view(R.id.shengcheng).isEnabled());
        assertEquals(R.drawable.text_view_gray_bg, shadowOf(view(R.id.shengcheng).getBackground()).getCreatedFromResId());
        // Waiting until the server's SMS gateway has recorded a code shows that the request
        // reached it.
        TestSupport.idleUntil(() -> TestSupport.server.getSmsGateway().lastCodeSentTo(PARENT_PHONE) != null);
        // Two seconds into the countdown, the label is a number in the fifties followed by "s",
        // such as "58s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view(R.id.shengcheng).getText().toString().matches("5\\ds"));

        // Another sixty seconds runs the countdown to its end, so the button is enabled, blue and
        // labelled as at the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(R.id.shengcheng).isEnabled());
        assertEquals(R.drawable.text_view_blue_bg, shadowOf(view(R.id.shengcheng).getBackground()).getCreatedFromResId());
        assertEquals(string(R.string.get_verification_code), view(R.id.shengcheng).getText().toString());
    }

    @Test
    public void loginChecksItsFieldsBeforeSending() {
        // Each row holds a phone, a code and the toast it should give. An empty phone gives
        // enter_phone_number here, while the code button gives please_enter_your_phone_number.
        String[][] cases = {{"", "123456", string(R.string.enter_phone_number)},
                {"1380000", "123456", string(R.string.please_enter_the_phone_number_correctly)},
                {PARENT_PHONE, "", string(R.string.please_enter_the_verification_code)}};
        for (String[] c : cases) {
            type(c[0], c[1]);
            view(R.id.login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The request would have shown the loading dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        // "000000" is not the code the server sent, so the login is rejected, and the dialog shows
        // the server's reply text as it arrives instead of a string resource.
        type(PARENT_PHONE, "000000");
        view(R.id.login).performClick();
        assertEquals("验证码错误", dialogMessage());
    }

    @Test
    public void noServerShowsTheNetworkTip() throws Exception {
        // With the server stopped before the click, the request cannot connect, and the activity
        // shows its network tip.
        TestSupport.stopServer();
        type(PARENT_PHONE, "123456");
        view(R.id.login).performClick();
        assertEquals(string(R.string.network_discoonect_tips), dialogMessage());
        // The server is started again so that tearDown's stopServer has a server to stop.
        TestSupport.startServer();
    }

    /**
     * This sends a real code request and then types back the exact code the gateway recorded, so
     * the login fails only for reasons other than the code.
     */
    private void requestCodeAndLogin(String phone) throws Exception {
        type(phone, "");
        view(R.id.shengcheng).performClick();
        TestSupport.idleUntil(() -> TestSupport.server.getSmsGateway().lastCodeSentTo(phone) != null);
        type(phone, TestSupport.server.getSmsGateway().lastCodeSentTo(phone));
        view(R.id.login).performClick();
    }

    @Test
    public void teacherMayNotLogIn() throws Exception {
        // This number's account on the server is a teacher's, so the login is refused with
        // no_access_login and no user is saved in App.
        requestCodeAndLogin("13900000001");
        assertEquals(activity.getString(R.string.no_access_login), dialogMessage());
        assertNull(App.getInstance().getLoginUsers());
    }

    /** The whole path: code by SMS, login, MainActivity with its tabs, and the phone kept. */
    @Test
    public void parentLogsInAndReachesTheTabs() throws Exception {
        requestCodeAndLogin(PARENT_PHONE);
        // The activity finishing is the sign that the login succeeded and that MainActivity was
        // started.
        TestSupport.idleUntil(() -> activity.isFinishing());
        assertEquals(1001, App.getInstance().getLoginUsers().getColUid());
        // Robolectric records the started intent but does not launch it, so the next step builds
        // MainActivity from this intent by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One second of idling lets the tab host build its tabs and lets the first requests
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String texts = TestSupport.texts(main.findViewById(android.R.id.content)).toString();
        System.out.println("MainActivity: " + texts);
        // The collected texts are the failure message, so a missing tab label shows what the
        // screen held instead.
        for (String tab : new String[]{"消息", "排行榜", "位置", "发现", "我"}) assertTrue(texts, texts.contains(tab));

        // A new LoginActivity fills the phone field from the user saved by the login above.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(PARENT_PHONE, ((EditText) again.findViewById(R.id.phoneNumber)).getText().toString());
    }

    @Test
    public void sixTapsOpenTheDeveloperEntry() throws Exception {
        // Six taps on the develop view open the password dialog.
        for (int i = 0; i < 6; i++) view(R.id.develop).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit)).setText("wrong");
        // A wrong password gives a toast and leaves the dialog open, and the right button then
        // closes it.
        dialog.findViewById(R.id.left).performClick();
        assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.right).performClick();
        assertFalse(dialog.isShowing());

        for (int i = 0; i < 6; i++) view(R.id.develop).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("ADMIN_PASSWORD_PLACEHOLDER");
        dialog.findViewById(R.id.left).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApiEnvironmentActivity.class.getName(), next.getComponent().getClassName());

        ApiEnvironmentActivity environment = Robolectric.buildActivity(ApiEnvironmentActivity.class, next).setup().get();
        ((EditText) environment.findViewById(R.id.domain)).setText("nohost.invalid");
        environment.findViewById(R.id.save).performClick();
        // Saving sets the static WatchApp.MOBILE_DOMAIN at once, restarts LoginActivity and
        // finishes the environment screen.
        assertEquals("nohost.invalid", WatchApp.MOBILE_DOMAIN);
        assertEquals(LoginActivity.class.getName(), shadowOf(environment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(environment.isFinishing());

        // Kept for the next start; the API goes there now.
        assertEquals("nohost.invalid", environment.getSharedPreferences(WatchApp.PREFS_API, 0).getString(WatchApp.KEY_DOMAIN, null));
        // With the domain changed, a login that would otherwise be sent to the local server gets
        // the network tip.
        type(PARENT_PHONE, "123456");
        view(R.id.login).performClick();
        assertEquals(string(R.string.network_discoonect_tips), dialogMessage());
    }
}
