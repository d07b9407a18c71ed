/*
 * Robolectric tests of shared pieces: the topic comment adapter's text and name colouring,
 * BaseActivity's routing of fragments, dialogs, permission results and posts together with its
 * metadata check, and the behaviour of the protocol and user models. The tests run the main looper
 * by hand with idle so that posted transactions and runnables finish before each assertion.
 */
package com.valdavio.littleant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.base.BaseActivity;
import com.valdavio.littleant.modle.TopicComment;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.ui.activity.LoginActivity;
import com.valdavio.littleant.ui.adapter.TopicCommentAdapter;
import com.valdavio.littleant.ws.protocol.BaseProtocol;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BasePartsTest {

    /**
     * A minimal fragment whose content is an empty FrameLayout, enough for startFragment and
     * coverFragment to add it without a layout.
     */
    public static class Page extends BaseFragment {
        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * Builds the row with no view to reuse and returns its R.id.content text.
     */
    private static TextView show(TopicCommentAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(App.getInstance());
        return (TextView) adapter.getView(position, null, parent).findViewById(R.id.content);
    }

    /**
     * Requires every foreground span to be #7a809b and returns the spanned text of each span in
     * brackets, in getSpans order; a reply row gives the replier's name and then the replied-to
     * name.
     */
    private static String coloured(TextView text) {
        StringBuilder names = new StringBuilder();
        Spanned spanned = (Spanned) text.getText();
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.parseColor("#7a809b"), span.getForegroundColor());
            names.append('[').append(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span))).append(']');
        }
        return names.toString();
    }

    @Test
    public void topicCommentsShowTypeZeroWithNamesColoured() {
        String a = "{\"colUid\":1,\"userName\":\"张老师\"}", b = "{\"colUid\":2,\"userName\":\"王妈妈\"}";
        TopicCommentAdapter adapter = new TopicCommentAdapter();
        // Five comments in this order: a plain one, one of type 1, a reply between two users, a
        // reply to oneself, and one whose content is only spaces.
        adapter.addAll(JSON.parseArray("[{type:0,content:'好',user:" + a + "},{type:1,content:'隐藏',user:" + a + "},"
                + "{type:0,content:'谢谢',user:" + b + ",toUser:" + a + "},{type:0,content:'补充',user:" + a + ",toUser:" + a + "},"
                + "{type:0,content:'  ',user:" + a + "}]", TopicComment.class));
        // Four is five minus the type-1 comment, so the blank comment still keeps a row.
        assertEquals(4, adapter.getCount());
        TextView plain = show(adapter, 0);
        assertEquals("张老师: 好", plain.getText().toString());
        assertEquals("[张老师]", coloured(plain));
        TextView reply = show(adapter, 1);
        // A reply row shows the replier, the reply marker and the target, with only the two names
        // coloured.
        assertEquals("王妈妈 回复 张老师: 谢谢", reply.getText().toString());
        assertEquals("[王妈妈][张老师]", coloured(reply));
        // A reply to oneself is shown like a plain comment, with no reply marker.
        assertEquals("张老师: 补充", show(adapter, 2).getText().toString());
        // Content of only spaces gives an empty text rather than a name and a colon.
        assertEquals("", show(adapter, 3).getText().toString());
    }

    @Test
    public void baseActivityRoutesFragmentsDialogsAndCallbacks() throws Exception {
        BaseActivity activity = Robolectric.setupActivity(LoginActivity.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        Page started = new Page(), covering = new Page();
        activity.startFragment(started);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(started, fm.findFragmentById(android.R.id.content));
        // startFragment puts the page into android.R.id.content and adds one back-stack entry.
        assertEquals(1, fm.getBackStackEntryCount());
        activity.coverFragment(covering);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fm.getBackStackEntryCount());
        // coverFragment adds a second entry and leaves the first page added underneath instead of
        // replacing it.
        assertTrue(started.isAdded() && covering.isAdded());

        activity.showLoadingDialog(true, "请稍候");
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请稍候", ((TextView) loading.findViewById(R.id.tv_msg)).getText().toString());
        activity.dismissLoadingDialog();
        assertFalse(loading.isShowing());

        // calls[0] counts positive-button clicks, calls[1] sums permission request codes, and
        // calls[2] counts posted runnables, so the expected result is [1, 7, 1].
        final int[] calls = new int[3];
        activity.showMessageDialog("好了", v -> calls[0]++);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        activity.addRequestPermissionsListener((code, permissions, results) -> calls[1] += code);
        // Request code 7 reaches the registered listener, which makes calls[1] equal 7.
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CALL_PHONE"}, new int[]{0});
        activity.post(() -> calls[2]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 7, 1]", Arrays.toString(calls));

        // Without an "isHanWang" metadata entry the check is false; the entry is then written into
        // the shadow package info.
        assertFalse(BaseActivity.isHanWangType(activity));
        Bundle metaData = new Bundle();
        metaData.putString("isHanWang", "hanwang");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        assertTrue(BaseActivity.isHanWangType(activity));
    }

    @Test
    public void protocolsCrossTheWireAndUsersNameTheHeadmaster() {
        JsonProtocol search = new JsonProtocol("searchWatch2GAction");
        search.put("macAddress", "A4:C1:38:00:30:01");
        // A round trip through JSON text keeps the command and each top-level value.
        JsonProtocol back = BaseProtocol.parse(search.toJSONString());
        assertEquals("searchWatch2GAction", back.getCommand());
        assertEquals("A4:C1:38:00:30:01", back.get("macAddress"));

        Users head = new Users();
        // For a TYPE_EADMIN user both getters return the fixed headmaster title and ignore the
        // name that was set; the parent user below keeps its own name.
        head.setColUtype(Users.TYPE_EADMIN);
        head.setUserName("李四");
        assertEquals("校长", head.getUserName());
        assertEquals("校长", head.getName());
        Users parent = new Users();
        parent.setColUtype(Users.TYPE_PARENT_NEW);
        parent.setUserName("李四");
        assertEquals("李四", parent.getUserName());
    }
}
