/*
 * Issues each API call as an HTTP GET built from an endpoint name and name-value pairs, and runs
 * it on a cached thread pool. It parses the JSON body into the type the request declares and posts
 * either the result or an error back through a main-looper handler. Every public method only maps
 * its arguments onto call, so onRequestStart runs on the caller's thread before any network work.
 * onResponse or onErrorResponse follows later on the main thread. The single instance ignores the
 * context it is given.
 */
package com.valdavio.littleant.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.valdavio.littleant.app.WatchApp;
import com.valdavio.littleant.request.ObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API at http://MOBILE_DOMAIN:8088/name?params: one method an endpoint. The call runs off the
 * main thread; the request's callbacks run on it.
 */
public class WebService {
    private static WebService instance;
    /**
     * A cached pool adds a thread when all are busy and reuses idle ones, so concurrent calls do
     * not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized WebService getInsance(Context context) {
        if (instance == null) instance = new WebService();
        return instance;
    }

    public void getWatchloginVerifyCode(ObjectRequest<?, ?> request, String phoneNumber) {
        call(request, "getWatchloginVerifyCode", "phoneNumber", phoneNumber);
    }

    public void phoneNumberWatchLogin(ObjectRequest<?, ?> request, String phoneNumber, String verificationCode) {
        call(request, "phoneNumberWatchLogin", "phoneNumber", phoneNumber, "verificationCode", verificationCode);
    }

    public void getWatch2gsByGuardianUserId(ObjectRequest<?, ?> request, String guardianUserId, String pageNo) {
        call(request, "getWatch2gsByGuardianUserId", "guardianUserId", guardianUserId, "pageNo", pageNo);
    }

    public void getWatch2gByUserId(ObjectRequest<?, ?> request, String userId) {
        call(request, "getWatch2gByUserId", "userId", userId);
    }

    public void getWatchGuardianRecentMessages(ObjectRequest<?, ?> request, String userId) {
        call(request, "getWatchGuardianRecentMessages", "userId", userId);
    }

    /**
     * The newest page of the chat between two users, older than createTime when that is given.
     */
    public void getUser2UserMessages(ObjectRequest<?, ?> request, String userId, String toUserId, Long createTime) {
        call(request, "getUser2UserMessages", "userId", userId, "toUserId", toUserId, "createTime", createTime);
    }

    public void getChatGroupMessages(ObjectRequest<?, ?> request, String chatGroupId, Long createTime) {
        call(request, "getChatGroupMessages", "chatGroupId", chatGroupId, "createTime", createTime);
    }

    public void getGroupMember(ObjectRequest<?, ?> request, String chatGroupId) {
        call(request, "getGroupMember", "chatGroupId", chatGroupId);
    }

    public void getAllKnowledgePoints(ObjectRequest<?, ?> request) {
        call(request, "getAllKnowledgePoints");
    }

    public void batchBindPointForTeacher(ObjectRequest<?, ?> request, String userId, String knowledgePointIds) {
        call(request, "batchBindPointForTeacher", "userId", userId, "knowledgePointIds", knowledgePointIds);
    }

    public void batchDeleteBindedPoints(ObjectRequest<?, ?> request, String userId, String knowledgePointIds) {
        call(request, "batchDeleteBindedPoints", "userId", userId, "knowledgePointIds", knowledgePointIds);
    }

    public void getAppVersion(ObjectRequest<?, ?> request, int appType) {
        call(request, "getAppVersion", "appType", appType);
    }

    /**
     * params are name, value pairs; a null value is left out.
     */
    @SuppressWarnings("unchecked")
    private void call(final ObjectRequest<?, ?> request, String name, Object... params) {
        // Each pair ends in '&'. With userId 3, toUserId 9 and no createTime, the URL ends
        // "getUser2UserMessages?userId=3&toUserId=9&"; with no pairs it ends in '?'.
        final StringBuilder url = new StringBuilder("http://" + WatchApp.MOBILE_DOMAIN + ":8088/" + name + "?");
        try {
            // params must hold an even count; an odd one reads past the array and throws to the
            // caller before onRequestStart.
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] == null) continue;
                url.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only converts the
            // checked exception.
            throw new IllegalStateException(e);
        }
        request.onRequestStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                VolleyError error = null;
                Object response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    int status = connection.getResponseCode();
                    // Statuses of 400 and up take the message field from the JSON error body and
                    // keep the status; anything lower is treated as success.
                    if (status >= 400) {
                        String message = JSON.parseObject(read(connection.getErrorStream())).getString("message");
                        error = new VolleyError(message, status);
                    } else {
                        // getResponseType needs the request to be an anonymous subclass with
                        // concrete type arguments; otherwise its cast throws here and the call
                        // ends as an error with 0.
                        response = JSON.parseObject(read(connection.getInputStream()), request.getResponseType());
                    }
                } catch (Exception e) {
                    // Any exception, from connecting, reading or parsing either body, collapses to
                    // a null message and status 0, the case BusinessService treats as no answer.
                    error = new VolleyError(null, 0);
                }
                final VolleyError finalError = error;
                final Object finalResponse = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            request.onErrorResponse(finalError);
                        } else {
                            ((ObjectRequest<?, Object>) request).onResponse(finalResponse);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, ending the loop. The whole body is buffered before
        // decoding, so multi-byte characters split across reads stay intact.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
