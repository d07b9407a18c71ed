package com.valdavio.littleant;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valdavio.littleant.modle.LoginUser;

/**
 * Holds the logged-in user across starts and the message prompt setting.
 */
public class App extends Application {
    private static App instance;
    /**
     * 0 posts a notification for each pushed chat message.
     */
    private int messagePrompt;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static App getInstance(Context context) {
        return (App) context.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    private SharedPreferences getUserPreferences() {
        return getSharedPreferences("login_user", MODE_PRIVATE);
    }

    /**
     * Saved with Gson, which keeps colAccount and colPasswd that fastjson leaves out.
     */
    public void saveLoginUsers(LoginUser user) {
        getUserPreferences().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public LoginUser getLoginUsers() {
        String json = getUserPreferences().getString("user", null);
        return json == null ? null : new Gson().fromJson(json, LoginUser.class);
    }

    public int getMessagePrompt() {
        return messagePrompt;
    }

    public void setMessagePrompt(int messagePrompt) {
        this.messagePrompt = messagePrompt;
    }

    /**
     * Starts the given package from its launch intent in a fresh task.
     */
    public void runApp(String packageName, boolean clearTask) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
