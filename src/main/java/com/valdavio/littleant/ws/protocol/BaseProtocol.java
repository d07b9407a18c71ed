/*
 * Holds a command's named values in insertion order and converts them to and from one flat
 * fastjson object, in which "command" sits beside the values. toJSONString and parse mirror each
 * other for the command and the top-level keys.
 */
package com.valdavio.littleant.ws.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values that travel beside a command. On the wire a protocol is one JSON object:
 * {"command": …, key: value…}.
 */
public abstract class BaseProtocol {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public abstract String getCommand();

    public abstract void setCommand(String command);

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String toJSONString() {
        // Building a new map means adding "command" never reaches values; a value stored under the
        // key "command" is overwritten by getCommand().
        JSONObject json = new JSONObject(new LinkedHashMap<String, Object>(values));
        json.put("command", getCommand());
        return json.toJSONString();
    }

    public static JsonProtocol parse(String text) {
        // A missing "command" key gives a null command; every other top-level key becomes a value.
        JSONObject json = JSON.parseObject(text);
        JsonProtocol protocol = new JsonProtocol(json.getString("command"));
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (!"command".equals(entry.getKey())) protocol.put(entry.getKey(), entry.getValue());
        }
        return protocol;
    }
}
