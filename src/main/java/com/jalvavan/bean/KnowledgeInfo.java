package com.jalvavan.bean;

import java.util.List;

/**
 * A title with its list of StudyListInfo options, both read-only.
 */
public class KnowledgeInfo {

    private String title;
    private List<StudyListInfo> options;

    public String getTitle() {
        return title;
    }

    public List<StudyListInfo> getOptions() {
        return options;
    }
}
