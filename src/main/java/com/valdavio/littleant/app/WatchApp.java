package com.valdavio.littleant.app;

import com.valdavio.littleant.App;

/**
 * The application of the parents' watch client.
 */
public class WatchApp extends App {
    /**
     * Host of the API, the sockets and the web pages; ApiEnvironmentActivity can save another.
     */
    public static String MOBILE_DOMAIN = "localhost";
    public static final String PREFS_API = "api_environment";
    public static final String KEY_DOMAIN = "mobile_domain";

    @Override
    public void onCreate() {
        super.onCreate();
        MOBILE_DOMAIN = getSharedPreferences(PREFS_API, MODE_PRIVATE).getString(KEY_DOMAIN, "localhost");
    }

    public static WatchApp getInstance() {
        return (WatchApp) App.getInstance();
    }
}
