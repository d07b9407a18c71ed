package com.valdavio.littleant.utils;

/**
 * What a chat keeps of its paging: how many pages it has loaded.
 */
public class Pagination {
    private int pageNo;

    public void nextPage() {
        pageNo++;
    }
}
