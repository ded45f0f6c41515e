/*
 * Reads the result of a video face-fusion job query from a JSON reply. The constructor lets
 * BaseResp parse the text, then keeps its "Response" object; every getter reads from that object,
 * and the video getters go one level deeper into "VideoFaceFusionOutput". Each getter passes a
 * fallback to JSONHelper: "" for strings, -1 for width and height, 0 for the status code.
 */
package com.valvivo.library_camera.funnypicture.entity;

import com.valvivo.library_camera.core.req.respone.BaseResp;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class CheckVideoResp extends BaseResp {

    private static final String RESPONSE = "Response";
    private static final String REQUESTID = "RequestId";
    private static final String VideoUrl = "VideoUrl";

    private static final String JOBERRORCODE = "JobErrorCode";
    private static final String JOBSTATUS = "JobStatus";
    private static final String JOBSTATUSCODE = "JobStatusCode";
    private static final String JOBERRORMSG = "JobErrorMsg";

    private static final String Frame = "Frame";
    private static final String FPS = "FPS";
    private static final String VideoMD5 = "VideoMD5";
    private static final String Width = "Width";
    private static final String Height = "Height";
    private static final String DurationInSec = "DurationInSec";

    private static final String VIDEOFACEFUSIONOUTPUT = "VideoFaceFusionOutput";

    protected JSONObject responseJson;

    public CheckVideoResp(String jsonData) {
        super(jsonData);
        // Runs once after BaseResp has parsed the reply, so getters read the cached responseJson
        // instead of walking the whole reply each time.
        this.initResponseData();
    }

    private void initResponseData() {
        this.responseJson = JSONHelper.getJsonObject(getData(), RESPONSE);
    }

    public String getVideoUrl() {
        // The output object is looked up anew on each call rather than cached.
        JSONObject VideoFaceFusionOutputJson = JSONHelper.getJsonObject(responseJson, VIDEOFACEFUSIONOUTPUT);
        return JSONHelper.getString(VideoFaceFusionOutputJson, VideoUrl, "");
    }

    public int getVideoWidth() {
        JSONObject VideoFaceFusionOutputJson = JSONHelper.getJsonObject(responseJson, VIDEOFACEFUSIONOUTPUT);
        // The -1 fallback keeps an absent width apart from any real size, which is never negative.
        return JSONHelper.getInt(VideoFaceFusionOutputJson, Width, -1);
    }

    public int getVideoHeight() {
        JSONObject VideoFaceFusionOutputJson = JSONHelper.getJsonObject(responseJson, VIDEOFACEFUSIONOUTPUT);
        return JSONHelper.getInt(VideoFaceFusionOutputJson, Height, -1);
    }

    /**
     * Boxes JSONHelper's int into an Integer, so callers always get a non-null value, 0 when the
     * key is missing.
     */
    public Integer getJobStatusCode(){
        return JSONHelper.getInt(this.responseJson, JOBSTATUSCODE, 0);
    }


    public String getJoberrormsg(){
        return JSONHelper.getString(this.responseJson, JOBERRORMSG, "");
    }
}
