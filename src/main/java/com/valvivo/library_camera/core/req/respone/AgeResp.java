/*
 * Reads an age-change reply. BaseResp parses the text and yields its "data" object, and the
 * constructor takes that object's "Response" child once. The getters read ResultImage, ResultUrl
 * and RequestId from it with "" as the default, and toInfo copies them into an AgeInfo.
 */
package com.valvivo.library_camera.core.req.respone;

import com.valvivo.library_camera.core.data.AgeInfo;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class AgeResp extends BaseResp {
    private static final String RESPONSE = "Response";
    private static final String RESULTIMAGE = "ResultImage";
    private static final String RESULTURL = "ResultUrl";
    private static final String REQUESTID = "RequestId";
    protected JSONObject responseJson;
    public AgeResp(String data) {
        super(data);
        initResponseData();
    }

    /**
     * Must run after super(data), because getData reads the JSON that the base constructor parsed.
     */
    private void initResponseData(){
        responseJson = JSONHelper.getJsonObject(getData(),RESPONSE);
    }

    public String getResultImage(){
        return JSONHelper.getString(responseJson,RESULTIMAGE,"");
    }
    public String getResultUrl(){
        return JSONHelper.getString(responseJson,RESULTURL,"");
    }
    public String getRequestId(){
        return JSONHelper.getString(responseJson,REQUESTID,"");
    }
    public AgeInfo toInfo(){
        AgeInfo ageInfo = new AgeInfo();
        ageInfo.setResultImage(getResultImage());
        ageInfo.setResultUrl(getResultUrl());
        ageInfo.setRequestId(getRequestId());
        return ageInfo;
    }
}
