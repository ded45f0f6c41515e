/*
 * Mutable serializable bean for one tab. It holds the parent and own level ids, a label that
 * starts empty rather than null, and startIndex.
 */
package com.valvivo.library_camera.core.data.template;

import java.io.Serializable;

/** A level-two tab; startIndex is the position of its first template in the template strip. */
public class SubTitleInfo implements Serializable {
    private int firstLevelId;
    private int secondLevelId;
    private String subTitle = "";
    /**
     * Defaults to 0, the first position in the strip, until setStartIndex is called.
     */
    private int startIndex;

    public int getFirstLevelId() { return firstLevelId; }
    public void setFirstLevelId(int firstLevelId) { this.firstLevelId = firstLevelId; }
    public int getSecondLevelId() { return secondLevelId; }
    public void setSecondLevelId(int secondLevelId) { this.secondLevelId = secondLevelId; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public int getStartIndex() { return startIndex; }
    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
}
