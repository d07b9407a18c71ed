/*
 * End-to-end Robolectric tests of the parent's message tab against TestSupport's local server: the
 * recent chat list, chat pages, header shortcuts, web tabs with their JavaScript bridge, group
 * members, and kept messages when the server is down. setUp logs in as user 1001 and waits for the
 * socket login and the first list load. Each test then advances the main looper with idle or
 * idleUntil while server replies and pushes arrive on other threads. tearDown stops the server.
 */
package com.valdavio.littleant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.ui.activity.MainActivity;
import com.valdavio.littleant.ui.fragment.IndexTabHostFragment;
import com.valdavio.littleant.ui.fragment.MessageFragment;
import com.valdavio.littleant.yixiaoan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.saveLoggedIn(1001, "PAREN", "00000000");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The test blocks until the server has recorded user 1001's login on the /msg socket, so
        // later pushes have a connection to reach.
        TestSupport.idleUntil(() -> TestSupport.server.getSocketRecords().contains("login 1001 /msg"));
        // A further second of looper time lets the posted work from the first load run before the
        // test waits for rows.
        idle(1000);
        TestSupport.idleUntil(() -> messages().mAdapter.getCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private IndexTabHostFragment tabHost() {
        // Takes the tab host to be the first fragment in the activity's manager.
        return (IndexTabHostFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private MessageFragment messages() {
        // The message tab is the child fragment tagged "message" inside the tab host.
        return (MessageFragment) tabHost().getChildFragmentManager().findFragmentByTag("message");
    }

    private Fragment content() {
        // A 100 ms idle first lets pending transactions commit before the content container is
        // read.
        idle(100);
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<String> contents(List<Message> messages) {
        List<String> contents = new ArrayList<>();
        for (Message message : messages) contents.add(message.getContent());
        return contents;
    }

    /**
     * Builds each row and clicks every row whose texts contain the given text, not just the first
     * match.
     */
    private void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(row).contains(text)) list.performItemClick(row, i, i);
        }
    }

    /**
     * The cast fails if the tapped row opened a different page; the helper returns only after the
     * chat shows at least one message.
     */
    private UserChatFragment openChat(String rowName) throws Exception {
        TestSupport.idleUntil(() -> messages().getView() != null && messages().mAdapter.getCount() > 0);
        tapRow(TestSupport.find(messages().getView(), ListView.class), rowName);
        UserChatFragment chat = (UserChatFragment) content();
        TestSupport.idleUntil(() -> chat.mAdapter.getCount() > 0);
        return chat;
    }

    private String loadedUrl(Fragment page) {
        // Reads the last URL the page's WebView was asked to load, via its shadow.
        return shadowOf(TestSupport.find(page.getView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void recentChatsOpenTheirChatsAndReloadOnPush() throws Exception {
        // The list starts with two chats, each showing its latest message.
        assertEquals(java.util.Arrays.asList("我也要去", "放学了，在门口等你"), contents(messages().mAdapter.getDatas()));
        // An admin call makes the server push a message from 2001 to 1001; the list reloads to
        // three rows with the new message on top.
        TestSupport.admin("send?fromUserId=2001&toUserId=1001&content=hello");
        TestSupport.idleUntil(() -> messages().mAdapter.getCount() == 3);
        assertEquals("hello", messages().mAdapter.getItem(0).getContent());

        assertEquals("小明的家庭群", openChat("小明的家庭群").getTitle(main));
        // Back returns to the message tab before the next chat is opened.
        main.onBackPressed();
        assertEquals("王小明", openChat("王小明").getTitle(main));
    }

    @Test
    public void headerOpensPagesAndCallsTheWatch() throws Exception {
        messages().getView().findViewById(R.id.civ_campus_notice).performClick();
        // Header shortcuts open web pages whose URL carries the logged-in user id.
        assertEquals("http://localhost:8089/#/schoolPush?userId=1001", loadedUrl(content()));
        main.onBackPressed();
        messages().getView().findViewById(R.id.civ_teacher_assignment).performClick();
        assertEquals("http://localhost:8089/#/teacherAssignment?userId=1001", loadedUrl(content()));
        main.onBackPressed();

        messages().getView().findViewById(R.id.civ_one_touch_call).performClick();
        // The popup appears only after the watch list loads, so the test waits for it.
        TestSupport.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView watches = TestSupport.find(popup.getContentView(), ListView.class);
        // Each watch row shows the watch's name and its number.
        assertEquals("[小明的手表 :, 13700000001]", TestSupport.texts(watches.getAdapter().getView(0, null, watches)).toString());
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());

        messages().getView().findViewById(R.id.civ_one_touch_call).performClick();
        // The wait is for a popup object other than the cancelled one.
        TestSupport.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != popup);
        watches = TestSupport.find(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Tapping the watch opens a confirm dialog; only its positive button starts the
        // ACTION_DIAL intent with the number as a tel: URI.
        watches.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
    }

    @Test
    public void webTabsLoadTheirPagesAndMoreBridgesBindState() throws Exception {
        // Each entry pairs a tab index with its expected hash route; tab 3 carries the saved id
        // and password.
        String[][] tabs = {{"1", "rankingList?userId=1001"}, {"2", "watchPosition?userId=1001"},
                {"3", "articleList?id=1001&password=00000000"}, {"4", "more?userId=1001"}};
        for (String[] tab : tabs) {
            tabHost().mHoast.setCurrentTab(Integer.parseInt(tab[0]));
            idle(100);
            Fragment page = tabHost().getChildFragmentManager().findFragmentById(R.id.realtabcontent);
            assertEquals("http://localhost:8089/#/" + tab[1], loadedUrl(page));
        }
        Fragment more = tabHost().getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        // The page registers its JavaScript interface under the name "android".
        Object bridge = shadowOf(TestSupport.find(more.getView(), WebView.class)).getJavascriptInterface("android");
        // The bridge's class is not visible to the test, so sendCommand is found by reflection and
        // made accessible before it is invoked.
        java.lang.reflect.Method send = bridge.getClass().getMethod("sendCommand", String.class);
        send.setAccessible(true);
        // After unBindSuccess, the campus notice shortcut refuses with a toast instead of opening.
        send.invoke(bridge, "unBindSuccess");
        idle(100);
        tabHost().mHoast.setCurrentTab(0);
        idle(100);
        messages().getView().findViewById(R.id.civ_campus_notice).performClick();
        assertEquals("您未绑定手表", ShadowToast.getTextOfLatestToast());
        // BindSuccess lets the same shortcut open the notice page again.
        send.invoke(bridge, "BindSuccess");
        idle(100);
        messages().getView().findViewById(R.id.civ_campus_notice).performClick();
        assertTrue(content() instanceof com.valdavio.littleant.ui.fragment.CampusNoticeWebViewFragment);
    }

    @Test
    public void studentChatPagesAndMenu() throws Exception {
        UserChatFragment chat = openChat("王小明");
        assertEquals(java.util.Arrays.asList("中午吃了米饭和青菜", "多喝水", "下午有体育课", "注意安全", "放学了，在门口等你"),
                contents(chat.mAdapter.getDatas()));
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener is
        // read and onRefresh is called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(TestSupport.find(chat.getView(), SwipeRefreshLayout.class))).onRefresh();
        // The refresh loads two older messages: 5 + 2 = 7, with the oldest at position 0.
        TestSupport.idleUntil(() -> chat.mAdapter.getCount() == 7);
        assertEquals("妈妈，我到学校了", chat.mAdapter.getItem(0).getContent());

        chat.getRightLogo().performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("打电话", menu.getMenu().getItem(1).getTitle().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Menu item 0 opens no new dialog within 500 ms, so the latest dialog stays the same
        // object.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        idle(500);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // Menu item 1 asks for confirmation and then dials the watch number.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("tel:13700000001", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        // Menu item 2 makes the server record a ring command for the watch's MAC address.
        TestSupport.idleUntil(() -> TestSupport.server.getSocketRecords().contains("ring A4:C1:38:00:30:01"));
    }

    @Test
    public void groupChatOpensItsMembers() throws Exception {
        UserChatFragment chat = openChat("小明的家庭群");
        // The group chat loads three messages.
        assertEquals(3, chat.mAdapter.getCount());
        chat.getRightLogo().performClick();
        assertTrue(content() instanceof GroupMembersFragment);
        // Recreated, the activity puts a new tab host over the kept screens; back shows the members.
        main = controller.recreate().get();
        idle(200);
        main.onBackPressed();
        GridView grid = TestSupport.find(content().getView(), GridView.class);
        // The member grid fills to five cells after its load.
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 5);
        assertTrue(TestSupport.texts(content().getView()).contains("家庭成员"));
        // A student's cell is used again for the others.
        int[][] avatars = {{3, R.drawable.icon_boy}, {0, R.drawable.header_default}, {4, R.drawable.icon_girl}};
        View cell = null;
        for (int[] avatar : avatars) {
            cell = grid.getAdapter().getView(avatar[0], cell, grid);
            assertEquals(avatar[1], shadowOf(((ImageView) cell.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());
            // Only positions 3 and 4 show the watch icon.
            assertEquals(avatar[0] >= 3, cell.findViewById(R.id.watch).getVisibility() == View.VISIBLE);
        }
        assertEquals("[王小红]", TestSupport.texts(grid.getAdapter().getView(4, null, grid).findViewById(R.id.userName)).toString());
        // Tapping the member at position 2 opens a chat titled with that member's name.
        grid.performItemClick(null, 2, 2);
        assertEquals("张老师", ((UserChatFragment) content()).getTitle(main));
    }

    @Test
    public void keptPageAnswersWithoutServerUntilCleared() throws Exception {
        // The first message is kept so the chat can be reopened later without the list.
        Message first = openChat("王小明").mAdapter.getItem(0);
        main.onBackPressed();
        TestSupport.idleUntil(() -> messages().getView() != null && messages().mAdapter.getCount() > 0);
        TestSupport.stopServer();
        // With the server stopped, reopening the chat still shows the five kept messages.
        assertEquals(5, openChat("王小明").mAdapter.getCount());
        // Clearing the local messages and opening the chat directly from the kept message leaves
        // nothing to show.
        BusinessService.getInstance(main).clearAllMessages();
        main.startFragment(RecentChatFragment.openChat(first, 1001));
        UserChatFragment chat = (UserChatFragment) content();
        // A real sleep lets background loading threads finish; the idle that follows then runs the
        // results they posted.
        Thread.sleep(500);
        idle(100);
        assertEquals(0, chat.mAdapter.getCount());
        // The server is started again so that tearDown has a running server to stop.
        TestSupport.startServer();
    }
}
