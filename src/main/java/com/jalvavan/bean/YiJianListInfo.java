package com.jalvavan.bean;

/**
 * One posted entry with a qId, title, content, creation time and poster name, all held as
 * read-only strings.
 */
public class YiJianListInfo {

    private String qId;
    private String title;
    private String content;
    private String createTime;
    private String uName;

    public String getqId() {
        return qId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getuName() {
        return uName;
    }
}
