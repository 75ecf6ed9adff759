package com.jalvavan.bean;

/**
 * One past answer record: the paper title, the start time, the right count as a string, the user
 * name, the uId and the pId, all read-only strings.
 */
public class HsitoryAnswerInfo {

    private String title;
    private String beginTime;
    private String right;
    private String uName;
    private String uId;
    private String pId;

    public String getTitle() {
        return title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getRight() {
        return right;
    }

    public String getuName() {
        return uName;
    }

    public String getuId() {
        return uId;
    }

    public String getpId() {
        return pId;
    }
}
