package com.jalvavan.bean;

/**
 * One ranking entry: a user name and a right count held as a string.
 */
public class HistoryRankingInfo {

    private String uName;
    private String right;

    public String getuName() {
        return uName;
    }

    public String getRight() {
        return right;
    }
}
