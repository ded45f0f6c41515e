/*
 * Stores the grab result and converts it to and from a JSON string, with an empty string or false
 * as the starting value of each field.
 */
package com.valvivo.library_camera.core.data;

import android.text.TextUtils;

import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

/**
 * Result of a grab request, holding image and mask values plus their URLs. Keys in toJson and
 * dataToGrabInfo must stay in step for a round trip.
 */
public class GrabInfo {

    //结果图片
    private String resultImage = "";
    //结果蒙版
    private String resultMask = "";

    /**
     * Defaults to false; dataToGrabInfo also gives false when the key is missing.
     */
    private boolean hasForeground = false;
    /**
     * URL counterparts of resultImage and resultMask, kept in separate fields so either form can
     * be present on its own.
     */
    private String resultImageUrl = "";
    private String resultMaskUrl = "";
    //请求id
    private String requestId = "";

    public String getResultImage() {
        return resultImage;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public String getResultMask() {
        return resultMask;
    }

    public void setResultMask(String resultMask) {
        this.resultMask = resultMask;
    }

    public boolean isHasForeground() {
        return hasForeground;
    }

    public void setHasForeground(boolean hasForeground) {
        this.hasForeground = hasForeground;
    }

    public String getResultImageUrl() {
        return resultImageUrl;
    }

    public void setResultImageUrl(String resultImageUrl) {
        this.resultImageUrl = resultImageUrl;
    }

    public String getResultMaskUrl() {
        return resultMaskUrl;
    }

    public void setResultMaskUrl(String resultMaskUrl) {
        this.resultMaskUrl = resultMaskUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Writes all six fields under keys matching their names; a failure is logged and the partly
     * filled object is still serialised. A field set to null is omitted, since org.json removes a
     * key whose value is null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultImage", getResultImage());
            jsonObject.put("resultMask", getResultMask());
            jsonObject.put("hasForeground", isHasForeground());
            jsonObject.put("resultImageUrl", getResultImageUrl());
            jsonObject.put("resultMaskUrl", getResultMaskUrl());
            jsonObject.put("requestId", getRequestId());
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }

        return jsonObject.toString();
    }

    /**
     * Parses a JSON object string into a new GrabInfo; null or empty input, or text that fails to
     * parse, gives null after logging the error.
     */
    public static GrabInfo dataToGrabInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                GrabInfo grabInfo = new GrabInfo();
                JSONObject jsonObject = new JSONObject(data);

                // Each string key passes "" as its default, so a missing key leaves the same value
                // a fresh object has.
                grabInfo.setResultImage(JSONHelper.getString(jsonObject, "resultImage", ""));
                grabInfo.setResultMask(JSONHelper.getString(jsonObject, "resultMask", ""));
                // Read as a boolean with false as its default, matching the field's starting
                // value.
                grabInfo.setHasForeground(JSONHelper.getBoolean(jsonObject, "hasForeground", false));
                grabInfo.setResultImageUrl(JSONHelper.getString(jsonObject, "resultImageUrl", ""));
                grabInfo.setResultMaskUrl(JSONHelper.getString(jsonObject, "resultMaskUrl", ""));
                grabInfo.setRequestId(JSONHelper.getString(jsonObject, "requestId", ""));

                // Returned only when parsing succeeded; a partly filled object is never returned
                // because an exception skips this line.
                return grabInfo;
            } catch (Throwable e) {
                CMLog.showStackTrace(e);
            }
        }

        // Callers must check for null here, as every failure path ends at this line.
        return null;

    }


}
