package com.valdavio.littleant.request;

import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The callbacks of one API call. T is the item type, R the response that the body is parsed into,
 * read from the anonymous subclass's generic superclass.
 */
public abstract class ObjectRequest<T, R> {

    public void onRequestStart() {
    }

    public void onResponse(R response) {
    }

    public void onErrorResponse(VolleyError error) {
    }

    public Type getResponseType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
    }
}
