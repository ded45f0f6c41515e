/*
 * Holds the result of an age-change request (image, URL, request id and age) and converts it to
 * and from a JSON string. Both directions use the same four keys, so toJson output parses back
 * through dataToAgeInfo.
 */
package com.valvivo.library_camera.core.data;

import android.text.TextUtils;

import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class AgeInfo {

    //结果图片
    private String resultImage = "";
    //结果图片url
    private String resultUrl = "";
    //请求id
    private String requestId = "";
    //年龄
    private int age = 0;

    public String getResultImage() {
        return resultImage;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    /**
     * Errors while filling the object are logged, and whatever was put so far is still returned;
     * org.json drops a key whose value is null, so a null string field is omitted.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resultImage", getResultImage());
            jsonObject.put("resultUrl", getResultUrl());
            jsonObject.put("requestId", getRequestId());
            jsonObject.put("age", getAge());
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }

        return jsonObject.toString();
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object; absent keys
     * fall back to "", "", "" and 0.
     */
    public static AgeInfo dataToAgeInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                AgeInfo ageInfo = new AgeInfo();
                JSONObject jsonObject = new JSONObject(data);

                ageInfo.setResultImage(JSONHelper.getString(jsonObject, "resultImage", ""));
                ageInfo.setResultUrl(JSONHelper.getString(jsonObject, "resultUrl", ""));
                ageInfo.setRequestId(JSONHelper.getString(jsonObject, "requestId", ""));
                // An age key that is missing gives 0, the same value as a fresh object.
                ageInfo.setAge(JSONHelper.getInt(jsonObject, "age", 0));
                return ageInfo;
            } catch (Throwable e) {
                CMLog.showStackTrace(e);
            }
        }

        // Reached only for empty input or after a parse failure was logged.
        return null;

    }


}
