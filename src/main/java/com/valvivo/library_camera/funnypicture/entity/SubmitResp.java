/*
 * Reads the reply to a video face-fusion job submission. After BaseResp parses the text, the
 * constructor keeps its "Response" object and each getter reads one field from it through
 * JSONHelper, with "" for strings and 0 for numbers as fallbacks. toInfo gathers the four values
 * into a SubmitBean that can be stored as a JSON string.
 */
package com.valvivo.library_camera.funnypicture.entity;

import com.valvivo.library_camera.core.req.respone.BaseResp;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class SubmitResp extends BaseResp {
    private static final String RESPONSE = "Response";
    private static final String JOBID = "JobId";
    private static final String EstimatedProcessTime = "EstimatedProcessTime";
    private static final String JOBQUEUELENGTH = "JobQueueLength";
    private static final String REQUESTID = "RequestId";
    protected JSONObject responseJson;

    public SubmitResp(String jsonData) {
        super(jsonData);
        this.initResponseData();
    }

    private void initResponseData() {
        this.responseJson = JSONHelper.getJsonObject(getData(), RESPONSE);
    }


    /**
     * An empty string, not null, comes back when the reply has no JobId, so callers should test
     * for emptiness.
     */
    public String getJobId(){
        return JSONHelper.getString(this.responseJson, JOBID, "");
    }


    /**
     * Boxes the int into an Integer, so unboxing it never throws; a missing key gives 0.
     */
    public Integer getEstimatedProcessTime(){
        return JSONHelper.getInt(this.responseJson, EstimatedProcessTime, 0);
    }
    public Integer getJobQueueLength(){
        return JSONHelper.getInt(this.responseJson, JOBQUEUELENGTH, 0);
    }

    public String getRequestId(){
        return JSONHelper.getString(this.responseJson, REQUESTID, "");
    }


    /**
     * Copies the current values into a SubmitBean, which can be stored with toJson and rebuilt
     * with dataToSubmitBean. Absent fields arrive as "" or 0.
     */
    public SubmitBean toInfo(){
        SubmitBean info = new SubmitBean();
        info.setJobId(getJobId());
        info.setEstimatedProcessTime(getEstimatedProcessTime());
        info.setJobQueueLength(getJobQueueLength());
        info.setRequestId(getRequestId());
        return info;
    }
}
