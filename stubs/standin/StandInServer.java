/*
 * Stand-in for the app's backend, which can't be had here: the HTTP API on port 8088, the watch and
 * message sockets on port 8090 and the SMS gateway (SmsGateway), all kept in memory from data.json
 * beside this file. Tests and the README's start command run it in-process; `main` runs it alone.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final int HTTP_PORT = 8088;
    public static final int SOCKET_PORT = 8090;
    /** Messages a chat page holds. */
    static final int PAGE_SIZE = 5;

    private JSONObject data;
    private final SmsGateway sms = new SmsGateway();
    private final List<String> socketRecords = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private Sockets sockets;

    /** Loads data.json afresh and opens both ports. */
    public void start() throws IOException, InterruptedException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json");
        data = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        http = HttpServer.create(new InetSocketAddress(HTTP_PORT), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
        sockets = new Sockets();
        sockets.setReuseAddr(true);
        sockets.start();
        sockets.started.await();
    }

    public void stop() throws InterruptedException {
        if (http != null) http.stop(0);
        if (sockets != null) sockets.stop(1000);
        http = null;
        sockets = null;
    }

    public SmsGateway getSmsGateway() {
        return sms;
    }

    /** What the sockets received: "login 1001 /msg", "app_launched 1001", "ring A4:C1:…". */
    public List<String> getSocketRecords() {
        return socketRecords;
    }

    /** The knowledge point ids bound to a user. */
    public synchronized List<Long> getBoundPoints(long userId) {
        return new ArrayList<>(boundPoints(userId));
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        JSONObject body = new JSONObject();
        try {
            synchronized (this) {
                Object result = handle(exchange.getRequestURI().getPath().substring(1), params, body);
                body.put("result", result);
            }
        } catch (ApiError e) {
            status = e.status;
            body = new JSONObject();
            body.put("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = new JSONObject();
            body.put("message", "参数错误: " + e.getMessage());
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One endpoint; the lists set body's pager. */
    private Object handle(String name, Map<String, String> p, JSONObject body) {
        switch (name) {
            case "getWatchloginVerifyCode":
                userByPhone(p.get("phoneNumber"));
                sms.sendCode(p.get("phoneNumber"));
                return true;
            case "phoneNumberWatchLogin": {
                JSONObject user = userByPhone(p.get("phoneNumber"));
                if (!sms.checkCode(p.get("phoneNumber"), p.get("verificationCode"))) throw new ApiError(400, "验证码错误");
                return user;
            }
            case "getWatch2gsByGuardianUserId": {
                JSONArray list = new JSONArray();
                for (JSONObject watch : objects("watches")) {
                    if (ids(watch, "guardians").contains(Long.parseLong(p.get("guardianUserId")))) list.add(watchJson(watch));
                }
                return paged(body, list);
            }
            case "getWatch2gByUserId":
                for (JSONObject watch : objects("watches")) {
                    if (watch.getLongValue("userId") == Long.parseLong(p.get("userId"))) return watchJson(watch);
                }
                return null;
            case "getWatchGuardianRecentMessages":
                return paged(body, recentMessages(Long.parseLong(p.get("userId"))));
            case "getUser2UserMessages":
            case "getChatGroupMessages":
                return paged(body, chatPage(p));
            case "getGroupMember": {
                JSONObject group = group(Long.parseLong(p.get("chatGroupId")));
                JSONArray members = new JSONArray();
                for (Long id : ids(group, "members")) members.add(publicUser(id));
                JSONObject result = new JSONObject();
                result.put("members", members);
                return result;
            }
            case "getAllKnowledgePoints":
                return paged(body, data.getJSONArray("knowledgePoints"));
            case "batchBindPointForTeacher":
            case "batchDeleteBindedPoints": {
                List<Long> bound = boundPoints(Long.parseLong(p.get("userId")));
                boolean changed = false;
                for (String id : p.get("knowledgePointIds").split(",")) {
                    Long pointId = Long.parseLong(id.trim());
                    if (name.startsWith("batchBind")) {
                        if (!bound.contains(pointId)) changed = bound.add(pointId);
                    } else {
                        changed |= bound.remove(pointId);
                    }
                }
                return changed;
            }
            case "getAppVersion": {
                JSONObject version = data.getJSONObject("appVersions").getJSONObject(p.get("appType"));
                if (version == null) throw new ApiError(404, "未知的应用类型");
                return version;
            }
            case "admin/unbind": {
                long guardian = Long.parseLong(p.get("guardianUserId"));
                for (JSONObject watch : objects("watches")) ids(watch, "guardians").remove(guardian);
                sockets.push("/watch", guardian, "{\"command\":\"unbindGuardian\"}");
                return true;
            }
            case "admin/send":
                return send(p);
            default:
                throw new ApiError(404, "没有这个接口: " + name);
        }
    }

    /** Stores a message and pushes it to the recipients' message sockets. */
    private JSONObject send(Map<String, String> p) {
        JSONObject stored = new JSONObject(new LinkedHashMap<String, Object>());
        List<JSONObject> messages = objects("messages");
        stored.put("id", messages.get(messages.size() - 1).getLongValue("id") + 1);
        stored.put("from", Long.parseLong(p.get("fromUserId")));
        List<Long> recipients = new ArrayList<>();
        if (p.containsKey("chatGroupId")) {
            stored.put("chatGroupId", Long.parseLong(p.get("chatGroupId")));
            recipients.addAll(ids(group(stored.getLongValue("chatGroupId")), "members"));
            recipients.remove(stored.getLong("from"));
        } else {
            stored.put("to", Long.parseLong(p.get("toUserId")));
            recipients.add(stored.getLong("to"));
        }
        stored.put("content", p.get("content"));
        stored.put("createTime", System.currentTimeMillis());
        data.getJSONArray("messages").add(stored);
        JSONObject push = new JSONObject();
        push.put("command", "command_index_receiver");
        push.put("status", "chat");
        push.put("message", messageJson(stored));
        for (Long id : recipients) sockets.push("/msg", id, push.toJSONString());
        return messageJson(stored);
    }

    private List<JSONObject> recentMessages(long userId) {
        Map<String, JSONObject> latest = new HashMap<>();
        for (JSONObject m : objects("messages")) {
            String chat;
            if (m.containsKey("chatGroupId")) {
                if (!ids(group(m.getLongValue("chatGroupId")), "members").contains(userId)) continue;
                chat = "group" + m.getLongValue("chatGroupId");
            } else if (m.getLongValue("from") == userId || m.getLongValue("to") == userId) {
                chat = "user" + (m.getLongValue("from") == userId ? m.getLongValue("to") : m.getLongValue("from"));
            } else {
                continue;
            }
            JSONObject kept = latest.get(chat);
            if (kept == null || kept.getLongValue("createTime") < m.getLongValue("createTime")) latest.put(chat, m);
        }
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject m : byTime(new ArrayList<>(latest.values()))) result.add(0, messageJson(m));
        return result;
    }

    /** The newest PAGE_SIZE messages of a chat older than createTime, oldest first. */
    private List<JSONObject> chatPage(Map<String, String> p) {
        long before = p.containsKey("createTime") ? Long.parseLong(p.get("createTime")) : Long.MAX_VALUE;
        List<JSONObject> chat = new ArrayList<>();
        for (JSONObject m : objects("messages")) {
            boolean inChat;
            if (p.containsKey("chatGroupId")) {
                inChat = m.getLongValue("chatGroupId") == Long.parseLong(p.get("chatGroupId"));
            } else {
                long a = Long.parseLong(p.get("userId"));
                long b = Long.parseLong(p.get("toUserId"));
                inChat = !m.containsKey("chatGroupId") && (m.getLongValue("from") == a && m.getLongValue("to") == b
                        || m.getLongValue("from") == b && m.getLongValue("to") == a);
            }
            if (inChat && m.getLongValue("createTime") < before) chat.add(m);
        }
        byTime(chat);
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject m : chat.subList(Math.max(0, chat.size() - PAGE_SIZE), chat.size())) page.add(messageJson(m));
        return page;
    }

    private static List<JSONObject> byTime(List<JSONObject> messages) {
        Collections.sort(messages, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime"));
            }
        });
        return messages;
    }

    private static Object paged(JSONObject body, List<?> list) {
        JSONObject pager = new JSONObject();
        pager.put("rsCount", list.size());
        body.put("pager", pager);
        return list;
    }

    private JSONObject messageJson(JSONObject m) {
        JSONObject json = new JSONObject(new LinkedHashMap<String, Object>());
        json.put("id", m.getLongValue("id"));
        json.put("content", m.getString("content"));
        json.put("createTime", m.getLongValue("createTime"));
        json.put("user", publicUser(m.getLongValue("from")));
        if (m.containsKey("chatGroupId")) {
            JSONObject group = group(m.getLongValue("chatGroupId"));
            JSONObject chatGroup = new JSONObject();
            chatGroup.put("chatGroupId", group.getLongValue("chatGroupId"));
            chatGroup.put("name", group.getString("name"));
            json.put("chatGroup", chatGroup);
        } else {
            json.put("toUser", publicUser(m.getLongValue("to")));
        }
        return json;
    }

    private static JSONObject watchJson(JSONObject watch) {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"userId", "watchName", "phoneNumber", "macAddress"}) json.put(key, watch.get(key));
        return json;
    }

    private JSONObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) throw new ApiError(400, "请输入手机号");
        for (JSONObject user : objects("users")) {
            if (phone.equals(user.getString("phoneNumber"))) return user;
        }
        throw new ApiError(404, "该手机号未注册");
    }

    /** A user as others see it: without the password. */
    private JSONObject publicUser(long id) {
        for (JSONObject user : objects("users")) {
            if (user.getLongValue("colUid") == id) {
                JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(user));
                copy.remove("colPasswd");
                return copy;
            }
        }
        throw new ApiError(404, "用户不存在: " + id);
    }

    private JSONObject group(long id) {
        for (JSONObject group : objects("chatGroups")) {
            if (group.getLongValue("chatGroupId") == id) return group;
        }
        throw new ApiError(404, "群组不存在: " + id);
    }

    private List<Long> boundPoints(long userId) {
        JSONObject all = data.getJSONObject("boundPoints");
        if (!all.containsKey("" + userId)) all.put("" + userId, new JSONArray());
        return ids(all, "" + userId);
    }

    /**
     * The ids listed under key, as a list of Long kept in place of the parsed array, so that
     * changes to it stay in the data.
     */
    @SuppressWarnings("unchecked")
    private static List<Long> ids(JSONObject object, String key) {
        if (!(object.get(key) instanceof ArrayList)) object.put(key, new ArrayList<>(object.getJSONArray(key).toJavaList(Long.class)));
        return (List<Long>) object.get(key);
    }

    private List<JSONObject> objects(String key) {
        return data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Both sockets: /watch and /msg. A socket is known by its user once it has sent login. */
    private class Sockets extends WebSocketServer {
        final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

        Sockets() {
            super(new InetSocketAddress(SOCKET_PORT));
        }

        void push(String path, long userId, String text) {
            for (WebSocket socket : getConnections()) {
                if (path.equals(socket.getResourceDescriptor()) && Long.valueOf(userId).equals(socket.getAttachment())) {
                    socket.send(text);
                }
            }
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JSONObject json = JSON.parseObject(text);
            String command = json.getString("command");
            if ("login".equals(command)) {
                socket.setAttachment(json.getLong("userId"));
                socketRecords.add("login " + json.getLong("userId") + " " + socket.getResourceDescriptor());
            } else if ("searchWatch2GAction".equals(command)) {
                socketRecords.add("ring " + json.getString("macAddress"));
            } else {
                socketRecords.add(command + " " + socket.getAttachment());
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket socket, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    public static void main(String[] args) throws Exception {
        new StandInServer().start();
        System.out.println("Stand-in backend: API http://localhost:" + HTTP_PORT + "/, sockets ws://localhost:" + SOCKET_PORT + "/watch and /msg");
    }
}
