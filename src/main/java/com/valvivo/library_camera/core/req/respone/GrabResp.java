/*
 * Reads a portrait-segmentation reply. The constructor takes the "Response" object from BaseResp's
 * data. The getters read the result image, mask, foreground flag, both URLs and the request id
 * from it, each with a default of "" or false. toInfo copies all six values into a GrabInfo.
 */
package com.valvivo.library_camera.core.req.respone;

import com.valvivo.library_camera.core.data.GrabInfo;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class GrabResp extends BaseResp{
    private static final String RESPONSE = "Response";
    private static final String RESULTIMAGE = "ResultImage";
    private static final String RESULTMASK = "ResultMask";
    private static final String HASFOREGROUND = "HasForeground";
    private static final String RESULTIMAGEURL = "ResultImageUrl";
    private static final String RESULTMASKURL = "ResultMaskUrl";
    private static final String REQUESTID = "RequestId";
    protected JSONObject responseJson;
    public GrabResp(String data) {
        super(data);
        initResponseData();
    }

    /**
     * Must run after super(data), because getData depends on the JSON parsed in the base
     * constructor.
     */
    private void initResponseData(){
        responseJson = JSONHelper.getJsonObject(getData(),RESPONSE);
    }

    public String getResultImage(){
        return JSONHelper.getString(responseJson,RESULTIMAGE,"");
    }
    public String getResultMask(){
        return JSONHelper.getString(responseJson,RESULTMASK,"");
    }
    /**
     * Defaults to false when HasForeground is absent.
     */
    public boolean isHasForeground(){
        return JSONHelper.getBoolean(responseJson,HASFOREGROUND,false);
    }
    public String getResultImageurl(){
        return JSONHelper.getString(responseJson,RESULTIMAGEURL,"");
    }
    public String getResultMaskurl(){
        return JSONHelper.getString(responseJson,RESULTMASKURL,"");
    }
    public String getRequestId(){
        return JSONHelper.getString(responseJson,REQUESTID,"");
    }
    /**
     * Each getter re-reads responseJson, so toInfo reflects the parsed reply as it stands when
     * called.
     */
    public GrabInfo toInfo(){
        GrabInfo grabInfo = new GrabInfo();
        grabInfo.setResultImage(getResultImage());
        grabInfo.setResultMask(getResultMask());
        grabInfo.setHasForeground(isHasForeground());
        grabInfo.setResultImageUrl(getResultImageurl());
        grabInfo.setResultMaskUrl(getResultMaskurl());
        grabInfo.setRequestId(getRequestId());
        return grabInfo;
    }
}
