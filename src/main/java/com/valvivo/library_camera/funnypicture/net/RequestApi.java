/*
 * Sends the feature's face-fusion requests to the server: a photo for image fusion, a photo for a
 * video job, and a status query for a job id. Each public method builds a small JSON body and
 * hands the POST to JavaThreadPool, so the calling thread does not wait. asynRequest adds content
 * type, authorization, app-id, timestamp, sign and udi headers, and results go to the caller's
 * HttpResponse callback. One shared instance is reached through getInstance.
 */
package com.valvivo.library_camera.funnypicture.net;

import com.cp.sdk.common.network.HttpResponse;
import com.cp.sdk.common.network.JavaThreadPool;
import com.cp.sdk.common.network.KVPair;
import com.cp.sdk.common.network.NetworkHelper;
import com.valvivo.library_camera.core.impl.CameraApiImpl;
import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.Data;
import com.zm.common.BaseApplication;

import configs.TokenHelper;

import java.util.ArrayList;

import magicx.device.Device;

import org.json.JSONObject;

public class RequestApi {
    /**
     * All three paths are joined to CameraApiImpl.BASE_URL once, when this class is loaded.
     */
    final static private String SUBMIT_FACE_TASK = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjSubmitVideoFaceFusionJobxfcame";
    final static private String CHECK_FACE_TASK = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjQueryVideoFaceFusionJobxfcame";
    final static private String SUBMIT_FACE_PICTURE_TASK = CameraApiImpl.BASE_URL + "/video/camera/FaceFusionImage";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static RequestApi requestApi = new RequestApi();

    RequestApi() {
    }

    public static RequestApi getInstance() {
        return requestApi;
    }

    /**
     * Sends the image as base64_img under video_id and asks for the fused result as a link through
     * rsp_img_type "url"; this body carries no udi field, only the header.
     */
    public void reqSubmitFacePictureTask(int videoId, String base64, HttpResponse httpResponse) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", videoId);
            jsonObject.put("base64_img", base64);
            jsonObject.put("rsp_img_type", "url");
            // The body is finished before the task is queued, and the final jsonObject lets the
            // worker thread read it. If building the body throws, the error is only logged and the
            // callback is never called.
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(SUBMIT_FACE_PICTURE_TASK, jsonObject.toString(),
                            httpResponse);
                }
            });
        } catch (Throwable ex) {
            CMLog.showStackTrace(ex);
        }
    }

    public void reqSubmitFaceTask(int videoId, String base64, HttpResponse httpResponse) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id", videoId);
            jsonObject.put("base64_img", base64);
            // Unlike the picture request, the video job also carries the device udi in its body,
            // besides the udi header that asynRequest adds.
            jsonObject.put("udi", Device.getUDI());
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(SUBMIT_FACE_TASK, jsonObject.toString(),
                            httpResponse);
                }
            });
        } catch (Throwable ex) {
            CMLog.showStackTrace(ex);
        }
    }

    public void reqCheckFaceTask(String jobId, HttpResponse httpResponse) {
        final JSONObject jsonObject = new JSONObject();
        try {
            // The job id goes in as job_id together with the device udi.
            jsonObject.put("job_id", jobId);
            jsonObject.put("udi", Device.getUDI());
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(CHECK_FACE_TASK, jsonObject.toString(),
                            httpResponse);
                }
            });
        } catch (Throwable ex) {
            CMLog.showStackTrace(ex);
        }
    }

    /**
     * Posts to requestUrl with no body, using the headers from getDataHeaders and 10000 connect
     * and read limits; a thrown error is printed only, and the callback is not told about it.
     */
    private void asynRequestData(String requestUrl,
                                 HttpResponse httpResponse) {
        {
            NetworkHelper.NetworkTimeOut networkTimeOut;
            networkTimeOut = new NetworkHelper.NetworkTimeOut();
            networkTimeOut.connectionTimeout = 10000;
            networkTimeOut.readTimout = 10000;


            ArrayList<KVPair<String>> header = getDataHeaders();
            try {
                CMLog.show("requestDataUrl:" + requestUrl);
                new NetworkHelper().rawPost(requestUrl, header, null,
                        httpResponse, networkTimeOut);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private void asynRequest(String requestUrl, String postData,
                             HttpResponse httpResponse) {
        {
            try {

                NetworkHelper.NetworkTimeOut networkTimeOut;
                networkTimeOut = new NetworkHelper.NetworkTimeOut();
                networkTimeOut.connectionTimeout = 10000;
                networkTimeOut.readTimout = 10000;

                // The sign inside these headers is computed from postData, so the body sent below
                // must be exactly this string.
                ArrayList<KVPair<String>> header = getHeaders(postData);
                {
                    // udi is added after the sign is computed, so it is not part of what the sign
                    // covers.
                    header.add(new KVPair<String>("udi", Device.getUDI()));
                }

                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                new NetworkHelper().jsonPost(requestUrl, postData.getBytes(),
                        header, networkTimeOut, httpResponse);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure while building headers or posting reaches the callback as fail with
                // code 0 and the exception's message, so callers still get an answer.
                if (httpResponse != null) {
                    httpResponse.fail(0, e.getMessage());
                }
            }
        }
    }

    private static ArrayList<KVPair<String>> getDataHeaders() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        ArrayList<KVPair<String>> header;
        header = new ArrayList<KVPair<String>>();
        // Unlike getHeaders, this set has no timestamp or sign headers.
        header.add(new KVPair<String>("Content-Type", "application/json"));
        header.add(new KVPair<String>("app-id", "YOUR_APP_ID"));
        // The token is fetched from TokenHelper with the application object each time headers are
        // built.
        header.add(new KVPair<String>("Authorization", TokenHelper.INSTANCE.getToken(BaseApplication.Companion.getApp())));
        return header;
    }

    private static ArrayList<KVPair<String>> getHeaders(String postData) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        ArrayList<KVPair<String>> header = new ArrayList<KVPair<String>>();
        header.add(new KVPair<String>("Content-Type", "application/json"));
        header.add(new KVPair<String>("Authorization", TokenHelper.INSTANCE.getToken(BaseApplication.Companion.getApp())));
        header.add(new KVPair<String>("app-id", "YOUR_APP_ID"));
        // The timestamp header carries the same value that is hashed into sign, so both come from
        // one reading of the clock.
        header.add(new KVPair<String>("timestamp", timeStamp));

        // sign is MD5 of (MD5 of a fixed prefix plus the body plus the timestamp) followed by the
        // timestamp again; changing either the body or the timestamp changes the sign.
        String sign = Data.MD5(Data.MD5("YOUR_SIGN_SECRET" + postData + timeStamp) + timeStamp);
        header.add(new KVPair<String>("sign", sign));
        return header;
    }
}
