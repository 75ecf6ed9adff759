/*
 * Bean holding one study list entry: a correct count and a name, both settable, and an id that can
 * only be read.
 */
package com.jalvavan.bean;

public class StudyListInfo {

    private int correct;
    private String oName;
    private String oId;

    /**
     * No setter exists for oId, so it only holds a value when populated by other means, such as
     * reflection-based JSON mapping.
     */
    public String getoId() {
        return oId;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public String getoName() {
        return oName;
    }

    public void setoName(String oName) {
        this.oName = oName;
    }
}
