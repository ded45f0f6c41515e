/*
 * Holds one top-level category as an id and a display title, and is serializable so it can be
 * passed whole. ImageJob keys its paging position by this title, so two categories with the same
 * title share one position.
 */
package com.valvivo.library_camera.core.data.template;

import java.io.Serializable;

/**
 * 【一级分类】
 */
public class TitleInfo implements Serializable {
    private int firstLevelId;
    private String title;

    /**
     * Starts at id 0 and an empty title rather than null, so getTitle never returns null for a
     * default instance.
     */
    public TitleInfo() {
        firstLevelId = 0;
        title = "";
    }

    public TitleInfo(int firstLevelId, String title) {
        this.firstLevelId = firstLevelId;
        this.title = title;
    }

    public int getFirstLevelId() {
        return this.firstLevelId;
    }

    public void setFirstLevelId(int firstLevelId) {
        this.firstLevelId = firstLevelId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TitleInfo{" +
                "firstLevelId=" + firstLevelId +
                ", title='" + title + '\'' +
                '}';
    }
}
