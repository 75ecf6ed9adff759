package com.jalvavan.bean;

/**
 * A read-only pair of a numeric qtId and its qtName.
 */
public class StudyTypeInfo {

    private int qtId;
    private String qtName;

    public int getQtId() {
        return qtId;
    }

    public String getQtName() {
        return qtName;
    }
}
