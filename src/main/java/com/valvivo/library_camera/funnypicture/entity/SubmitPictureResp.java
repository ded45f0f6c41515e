/*
 * Reads the reply to a single-image face-fusion request. BaseResp parses the text, the constructor
 * keeps its "Response" object, and each getter reads one field from it, passing "" or 0 as the
 * fallback.
 */
package com.valvivo.library_camera.funnypicture.entity;

import com.valvivo.library_camera.core.req.respone.BaseResp;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class SubmitPictureResp extends BaseResp {

    private static final String RESPONSE = "Response";
    private static final String FUSEDIMAGE = "FusedImage";
    private static final String EstimatedProcessTime = "EstimatedProcessTime";
    private static final String REQUESTID = "RequestId";

    protected JSONObject responseJson;

    public SubmitPictureResp(String jsonData) {
        super(jsonData);
        this.initResponseData();
    }

    private void initResponseData() {
        this.responseJson = JSONHelper.getJsonObject(getData(), RESPONSE);
    }

    public Integer getEstimatedProcessTime(){
        return JSONHelper.getInt(this.responseJson, EstimatedProcessTime, 0);
    }

    /**
     * RequestApi's picture request sets rsp_img_type to "url", so this field is expected to hold a
     * link rather than image data.
     */
    public String getFusedImage(){
        return JSONHelper.getString(this.responseJson, FUSEDIMAGE, "");
    }


    public String getRequestId(){
        return JSONHelper.getString(this.responseJson, REQUESTID, "");
    }


}
