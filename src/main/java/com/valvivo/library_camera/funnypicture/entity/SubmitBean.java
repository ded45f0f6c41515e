/*
 * Holds a job submission's reply as plain fields and turns it to and from a JSON string so it can
 * be kept and restored later. toJson writes all four fields under their own key names;
 * dataToSubmitBean parses such a string back, reading each key through JSONHelper with "" or 0 as
 * the fallback.
 */
package com.valvivo.library_camera.funnypicture.entity;

import android.text.TextUtils;

import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

/**
 * Holder for a submitted job's id, estimated time, queue length and request id. toJson and
 * dataToSubmitBean use the same key names, so a bean survives a round trip.
 */
public class SubmitBean {
    /**
     * JobId starts as "" but RequestId starts null; org.json's put drops a key whose value is
     * null, so an unset RequestId is left out of toJson and comes back as "" from
     * dataToSubmitBean.
     */
    private String JobId = "";
    int EstimatedProcessTime = 0;
    int JobQueueLength = 0;
    String RequestId;

    public String getJobId() {
        return JobId;
    }

    public void setJobId(String jobId) {
        JobId = jobId;
    }

    public int getEstimatedProcessTime() {
        return EstimatedProcessTime;
    }

    public void setEstimatedProcessTime(int estimatedProcessTime) {
        EstimatedProcessTime = estimatedProcessTime;
    }

    public int getJobQueueLength() {
        return JobQueueLength;
    }

    public void setJobQueueLength(int jobQueueLength) {
        JobQueueLength = jobQueueLength;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String toJson() {
        JSONObject repeate = new JSONObject();
        try {
            repeate.put("JobId", getJobId());
            repeate.put("EstimatedProcessTime", getEstimatedProcessTime());
            repeate.put("JobQueueLength", getJobQueueLength());
            repeate.put("RequestId", getRequestId());
        } catch (Throwable tr) {
            CMLog.showStackTrace(tr);
        }
        return repeate.toString();
    }

    public static SubmitBean dataToSubmitBean(String josn){
        SubmitBean info = null;
        // Null or empty input returns null with nothing logged; text that is not valid JSON makes
        // the JSONObject constructor throw, which is logged and also returns null.
        if(!TextUtils.isEmpty(josn)){
            try{
                info = new SubmitBean();
                JSONObject json = new JSONObject(josn);
                String JobId = JSONHelper.getString(json, "JobId", "");
                info.setJobId(JobId);
                int EstimatedProcessTime = JSONHelper.getInt(json, "EstimatedProcessTime", 0);
                info.setEstimatedProcessTime(EstimatedProcessTime);
                int JobQueueLength = JSONHelper.getInt(json, "JobQueueLength", 0);
                info.setJobQueueLength(JobQueueLength);
                String RequestId = JSONHelper.getString(json, "RequestId", "");
                info.setRequestId(RequestId);
            }catch (Throwable tr){
                CMLog.showStackTrace(tr);
                // Reset so a half-filled bean is never returned after an error.
                info = null;
            }

        }
        return info;
    }
}
