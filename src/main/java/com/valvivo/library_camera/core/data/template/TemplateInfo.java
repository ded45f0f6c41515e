/*
 * Mutable serializable bean with plain getters and setters. Ints start at 0 and strings at "", but
 * each setter stores whatever it is given, null included. Because it is Serializable, an instance
 * or a TemplateDetailInfo subclass can go into a route argument map, as TemplateListFragment does
 * with templateInfo.
 */
package com.valvivo.library_camera.core.data.template;

import java.io.Serializable;

/** One template: its level ids, category names, name and thumbnail url. */
public class TemplateInfo implements Serializable {
    /**
     * All three level ids stay at 0 until a setter runs.
     */
    private int firstLevelId;
    private int secondLevelId;
    private int thridLevelId;
    private String title = "";
    private String subTitle = "";
    private String templateName = "";
    private String resultUrl = "";

    public int getFirstLevelId() { return firstLevelId; }
    public void setFirstLevelId(int firstLevelId) { this.firstLevelId = firstLevelId; }
    public int getSecondLevelId() { return secondLevelId; }
    public void setSecondLevelId(int secondLevelId) { this.secondLevelId = secondLevelId; }
    public int getThridLevelId() { return thridLevelId; }
    public void setThridLevelId(int thridLevelId) { this.thridLevelId = thridLevelId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public String getResultUrl() { return resultUrl; }
    public void setResultUrl(String resultUrl) { this.resultUrl = resultUrl; }
}
