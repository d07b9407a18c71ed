/*
 * Generic wrapper that WebService parses a JSON body into. result holds the payload as T, and
 * pager, which stays null unless the body supplies one, carries the rsCount integer for list
 * answers.
 */
package com.valdavio.littleant.request;

/**
 * An API answer: the result and, for lists, the pager.
 */
public class QXResponse<T> {
    private T result;
    private Pager pager;

    public static class Pager {
        private int rsCount;

        public int getRsCount() {
            return rsCount;
        }

        public void setRsCount(int rsCount) {
            this.rsCount = rsCount;
        }
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
