/*
 * Plain holder for a single image source string, exposed through a getter and setter.
 */
package com.jalvavan.bean;

public class HomeGrideInfo {

    String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
