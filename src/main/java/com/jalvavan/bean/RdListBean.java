package com.jalvavan.bean;

import java.util.List;

/**
 * One read-only list item: aId, title, a title total with its image list, an isTop marker, and the
 * logo, source, hits and publish text. titleTotal and isTop are ints, so unset values read as 0;
 * the other fields read as null.
 */
public class RdListBean {

    private String aId;
    private String title;
    private int titleTotal;
    private List<HomeGrideInfo> titleImgs;
    private int isTop;
    private String logo;
    private String source;
    private String hits;
    private String publish;

    public String getaId() {
        return aId;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleTotal() {
        return titleTotal;
    }

    public List<HomeGrideInfo> getTitleImgs() {
        return titleImgs;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getLogo() {
        return logo;
    }

    public String getSource() {
        return source;
    }

    public String getHits() {
        return hits;
    }

    public String getPublish() {
        return publish;
    }
}
