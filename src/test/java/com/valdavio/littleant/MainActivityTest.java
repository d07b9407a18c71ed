/*
 * Robolectric tests of MainActivity and WebViewSingleActivity against the local server that setUp
 * starts and tearDown stops. start() saves a logged-in parent through TestSupport, builds
 * MainActivity, and waits until the server has recorded that user's login on the /msg socket. The
 * helpers then reach into the IndexTabHostFragment it shows: the message tab's badge, the
 * MessageFragment header and the current tab. Tests change what the app sees by calling the
 * server's admin endpoints to push a chat or an unbind, and they check the socket records,
 * dialogs, toasts and notifications that follow.
 */
package com.valdavio.littleant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.ui.activity.MainActivity;
import com.valdavio.littleant.ui.fragment.IndexTabHostFragment;
import com.valdavio.littleant.ui.fragment.MessageFragment;
import com.valdavio.littleant.utils.SaveBadgeUtils;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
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
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * start() or the test itself sets this field, and tabHost, badge, clickHeader and messages all
     * read it, so one of those must run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Only the server is started here, because each test saves its own user before it builds
        // an activity.
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    private MainActivity start(long uid, String password) throws Exception {
        // The password decides the warning: start(1001, "00000000") shows change_password_tips,
        // while start(1002, "li860302") shows no dialog.
        TestSupport.saveLoggedIn(uid, "PAREN", password);
        main = Robolectric.setupActivity(MainActivity.class);
        // The server records socket logins as "login <uid> <path>", so uid 1001 waits for "login
        // 1001 /msg".
        final String login = "login " + uid + " /msg";
        TestSupport.idleUntil(() -> TestSupport.server.getSocketRecords().contains(login));
        // The extra second lets the answers that follow the login arrive, such as dialogs and the
        // choice of tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private IndexTabHostFragment tabHost() {
        // The tab host is the fragment placed directly in the activity's content view.
        return (IndexTabHostFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private TextView badge() {
        return (TextView) tabHost().getTabView("message").findViewById(R.id.badger);
    }

    /** The shown dialogs by their messages. */
    private Map<String, AlertDialog> dialogs() {
        // Dialogs are keyed by their message, so a later dialog with the same message replaces an
        // earlier one, and dialogs without a message are left out.
        Map<String, AlertDialog> dialogs = new HashMap<>();
        for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null) {
                dialogs.put(shadowOf((AlertDialog) dialog).getMessage().toString(), (AlertDialog) dialog);
            }
        }
        return dialogs;
    }

    private void clickHeader(int id) {
        // The header views belong to the message tab, so that tab is selected and the looper idled
        // so its view exists before the click.
        tabHost().mHoast.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        messages().getView().findViewById(id).performClick();
    }

    private MessageFragment messages() {
        return (MessageFragment) tabHost().getChildFragmentManager().findFragmentByTag("message");
    }

    @Test
    public void startShowsTabsUpdateAndPasswordWarning() throws Exception {
        start(1001, "00000000");
        // Icons and tags follow the tab order, from index 0 (message) to index 4 (more).
        int[] icons = {R.drawable.icon_msg, R.drawable.icon_leaderboard, R.drawable.icon_location, R.drawable.icon_find, R.drawable.icon_more1};
        String[] tags = {"message", "leaderboard", "location", "find", "more"};
        for (int i = 0; i < tags.length; i++) {
            ImageView icon = (ImageView) tabHost().getTabView(tags[i]).findViewById(R.id.icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertTrue(dialogs().containsKey(main.getString(R.string.change_password_tips)));
        // The update dialog's positive button starts an activity whose data is the download URL
        // from the server's version answer.
        dialogs().get(main.getString(R.string.new_version_tips)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://localhost:8089/download/yixiaoan-2.apk", shadowOf(main).getNextStartedActivity().getDataString());
        // A parent with a watch stays on the first tab.
        assertEquals(0, tabHost().mHoast.getCurrentTab());
        // Both sockets, /watch and /msg, have logged in, and the app launch has been reported for
        // uid 1001.
        assertTrue(TestSupport.server.getSocketRecords().containsAll(java.util.Arrays.asList(
                "login 1001 /watch", "login 1001 /msg", "app_launched 1001")));
    }

    @Test
    public void noNewVersionNoDefaultPasswordNoDialog() throws Exception {
        TestSupport.saveLoggedIn(1002, "PAREN", "li860302");
        // A WebViewSingleActivity is built here instead of MainActivity, and the test then waits
        // for the /watch login so that the startup answers have time to arrive.
        Robolectric.buildActivity(WebViewSingleActivity.class, new Intent().putExtra("web_url", "http://localhost:8089/")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(() -> TestSupport.server.getSocketRecords().contains("login 1002 /watch"));
        // Neither the update dialog nor the password dialog is shown, because dialogs() finds no
        // dialog with a message.
        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void parentWithoutWatchLandsOnMoreAndHeaderSaysSo() throws Exception {
        start(1002, "li860302");
        // User 1002 has no watch bound, so the watch-count answer moves the tab host to tab 4.
        assertEquals(4, tabHost().mHoast.getCurrentTab());
        // On a phone the message tab exists before the answer comes; here the first frame comes
        // later, so the message tab is shown once and the count asked again.
        tabHost().mHoast.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Asking for the count again while tab 0 is shown must bring the tab host back to tab 4.
        tabHost().getBindingWatchCount();
        TestSupport.idleUntil(() -> tabHost().mHoast.getCurrentTab() == 4);
        // A header button needs a bound watch, so for this user it gives a toast.
        clickHeader(R.id.civ_campus_notice);
        assertEquals("您未绑定手表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedWatchRequestShowsMessages() throws Exception {
        TestSupport.saveLoggedIn(1001, "PAREN", "x");
        // With the server stopped before the activity starts, the watch-count request fails.
        TestSupport.stopServer();
        main = Robolectric.setupActivity(MainActivity.class);
        // Starting from tab 2 makes the failed answer's move to tab 0 visible.
        tabHost().mHoast.setCurrentTab(2);
        tabHost().getBindingWatchCount();
        TestSupport.idleUntil(() -> tabHost().mHoast.getCurrentTab() == 0);
        // The server is started again so that tearDown has a server to stop.
        TestSupport.startServer();
    }

    @Test
    public void pushedChatShowsBadgeAndNotificationOpensChat() throws Exception {
        start(1001, "00000000");
        // The badge is hidden until a chat arrives.
        assertEquals(View.GONE, badge().getVisibility());
        // The admin call pushes a chat from user 3001 to 1001 over the socket, and the content is
        // URL-encoded because it is not ASCII.
        TestSupport.admin("send?fromUserId=3001&toUserId=1001&content=" + java.net.URLEncoder.encode("我想你了", "UTF-8"));
        TestSupport.idleUntil(() -> badge().getVisibility() == View.VISIBLE);
        assertEquals("1", badge().getText().toString());

        // The stored badge count is raised by one, and the broadcast makes the tab reread it, so
        // the badge shows 1 + 1 = 2.
        SaveBadgeUtils.getInstance(main).addBadgeCount();
        main.sendBroadcast(new Intent("badgeBroadCast").putExtra("notify", "notifyMessage"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2", badge().getText().toString());

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pushed chat also posted a notification, and its content intent carries the chat as
        // EXTRA_CHAT_MESSAGE.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(open.getStringExtra(MsgConnection.EXTRA_CHAT_MESSAGE).contains("我想你了"));
        // Opened with that intent, MainActivity puts a chat fragment in its content view instead
        // of the tab host, titled with the sender's name.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaseFragment chat = (BaseFragment) opened.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("王小明", ((UserChatFragment) chat).getTitle(opened));
    }

    @Test
    public void unbindDropsBadgeAndHeaderSaysNoWatch() throws Exception {
        start(1001, "00000000");
        // The count is raised first so that the unbind's reset to 0 can be seen.
        SaveBadgeUtils.getInstance(main).addBadgeCount();
        final JsonProtocol[] heard = new JsonProtocol[1];
        // The listener keeps the last data that the tab host passes on from the socket.
        tabHost().addOnBroadcastRecieverListener(new BaseFragment.OnBroadcastRecieverListener() {
            @Override
            public void onReceive(JsonProtocol data) {
                heard[0] = data;
            }
        });
        MessageFragment messages = messages();
        // Waiting for a non-empty list makes the later emptying observable.
        TestSupport.idleUntil(() -> messages.mAdapter.getCount() > 0);
        // The list asked again is that of a parent with no chats: it comes back empty.
        TestSupport.saveLoggedIn(1009, "PAREN", "00000000");
        // The unbind is pushed over the socket as the command "unbindGuardian".
        TestSupport.admin("unbind?guardianUserId=1001");
        // All three effects must be seen: the data was heard, the badge is hidden and the list is
        // empty.
        TestSupport.idleUntil(() -> heard[0] != null && badge().getVisibility() == View.GONE && messages.mAdapter.getCount() == 0);
        assertEquals("unbindGuardian", heard[0].getCommand());
        assertEquals(0, SaveBadgeUtils.getInstance(main).getBadgeCount());
        clickHeader(R.id.civ_one_touch_call);
        assertEquals("您未绑定手表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleWebPage() throws Exception {
        TestSupport.saveLoggedIn(1001, "PAREN", "x");
        // With cancelAble false, the back key must not close the page.
        Intent intent = new Intent().putExtra("web_url", "http://localhost:8089/#/bind").putExtra("cancelAble", false);
        WebViewSingleActivity single = Robolectric.buildActivity(WebViewSingleActivity.class, intent).setup().get();
        BaseFragment page = (BaseFragment) single.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://localhost:8089/#/bind", shadowOf(TestSupport.find(page.getView(), android.webkit.WebView.class)).getLastLoadedUrl());
        single.onBackPressed();
        assertFalse(single.isFinishing());

        page.getRightText().performClick();
        // The right text sets result code 15 with isFinish true and then finishes the activity.
        assertEquals(15, shadowOf(single).getResultCode());
        assertTrue(shadowOf(single).getResultIntent().getBooleanExtra("isFinish", false));
        assertTrue(single.isFinishing());

        // Each case builds a fresh activity, because the previous one has finished.
        single = Robolectric.buildActivity(WebViewSingleActivity.class, intent).setup().get();
        page = (BaseFragment) single.getSupportFragmentManager().findFragmentById(android.R.id.content);
        page.getLogoContainer().performClick();
        assertTrue(single.isFinishing());
        // The logo finishes the activity and sends the "finishSignleActivity" broadcast, which is
        // the first broadcast the application recorded.
        assertEquals("finishSignleActivity", shadowOf(single.getApplication()).getBroadcastIntents().get(0).getAction());

        single = Robolectric.buildActivity(WebViewSingleActivity.class, intent).setup().get();
        // An error reported to the activity also finishes it.
        single.onError("closed");
        assertTrue(single.isFinishing());
    }
}
