package com.jalvavan.bean;

/**
 * One website entry: wId, name, fname, image and link, all read-only strings. wId and link have
 * the same names as the extras read by the two web view screens.
 */
public class WebsiteInfo {

    private String wId;
    private String name;
    private String fname;
    private String image;
    private String link;

    public String getwId() {
        return wId;
    }

    public String getName() {
        return name;
    }

    public String getFname() {
        return fname;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
