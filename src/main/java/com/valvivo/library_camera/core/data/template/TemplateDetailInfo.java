/*
 * Adds two picture urls to TemplateInfo, both starting empty; toString shows only the inherited
 * name and these two urls, leaving out the level ids and titles.
 */
package com.valvivo.library_camera.core.data.template;

/** A template with its background (position 2) and foreground (position 3) pictures. */
public class TemplateDetailInfo extends TemplateInfo {
    private String bgUrl = "";
    private String fgUrl = "";

    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public String getFgUrl() { return fgUrl; }
    public void setFgUrl(String fgUrl) { this.fgUrl = fgUrl; }

    @Override
    public String toString() {
        return "TemplateDetailInfo{templateName='" + getTemplateName() + "', bgUrl='" + bgUrl + "', fgUrl='" + fgUrl + "'}";
    }
}
