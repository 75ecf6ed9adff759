package com.jalvavan.bean;

import java.util.List;

/**
 * Holds a question's title, an oId, and a list of options of type StudyListInfo; oId is the only
 * field with a setter.
 */
public class AnswerResultInfo {

    private String title;
    private String oId;
    private List<StudyListInfo> options;

    public String getTitle() {
        return title;
    }

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public List<StudyListInfo> getOptions() {
        return options;
    }
}
