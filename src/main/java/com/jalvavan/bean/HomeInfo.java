package com.jalvavan.bean;

/**
 * Carries a single cId value, exposed read-only.
 */
public class HomeInfo {

    private String cId;

    public String getcId() {
        return cId;
    }
}
