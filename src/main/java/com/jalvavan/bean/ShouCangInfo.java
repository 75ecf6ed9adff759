package com.jalvavan.bean;

/**
 * A read-only pair of an aId and a title.
 */
public class ShouCangInfo {

    private String aId;
    private String title;

    public String getaId() {
        return aId;
    }

    public String getTitle() {
        return title;
    }
}
