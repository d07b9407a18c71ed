package com.valdavio.littleant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.modle.LoginUser;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * What the tests share: the stand-in backend, waiting for the main looper, and the texts on screen.
 */
public final class TestSupport {
    public static StandInServer server;

    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Calls one of the stand-in's admin endpoints, e.g. "unbind?guardianUserId=1001". */
    public static void admin(String call) throws Exception {
        new URL("http://localhost:" + StandInServer.HTTP_PORT + "/admin/" + call).openStream().close();
    }

    /** Runs the main looper, 50 ms at a time, until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Saves the user of the stand-in's data as logged in, as a login would. */
    public static LoginUser saveLoggedIn(long colUid, String type, String password) {
        LoginUser user = JSON.parseObject("{\"colUid\":" + colUid + ",\"colUtype\":\"" + type + "\",\"colPasswd\":\""
                + password + "\",\"userName\":\"user" + colUid + "\"}", LoginUser.class);
        App.getInstance().saveLoginUsers(user);
        return user;
    }

    /** The first view of the given class under root, null if none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the shown views under root, hints of empty fields included. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView) {
            TextView text = (TextView) root;
            texts.add(text.getText().length() > 0 || text.getHint() == null ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }
}
