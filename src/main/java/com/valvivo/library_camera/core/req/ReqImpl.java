/*
 * Sends camera-service requests: home page data, age change, portrait segmentation, and submitting
 * and polling a face-fusion video job. Each public method builds its JSON body on the caller's
 * thread and passes the network call to JavaThreadPool.doIt, so the outcome reaches the caller
 * only through the HttpResponse callback. Home data goes through asynRequestData as a bodyless
 * rawPost with plain headers. The other calls go through asynRequest as a jsonPost whose headers
 * carry a timestamp, an MD5 sign over the body and the device UDI. Both paths use connect and read
 * timeouts of 10 * 1000.
 */
package com.valvivo.library_camera.core.req;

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

public class ReqImpl {
    private static final String AGE_URL = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjChangeAgePicxfcame";
    private static final String GRAB_URL = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjSegmentPortraitPicxfcame";
    private static final String DATA_URL = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjGetHomePagexfcame";
    private static final String SUBMIT_FACE_TASK = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjSubmitVideoFaceFusionJobxfcame";
    private static final String CHECK_FACE_TASK = CameraApiImpl.BASE_URL + "/xfxjvideoxfcame/xfxjcameraxfcame/xfxjQueryVideoFaceFusionJobxfcame";
    public ReqImpl(){}

    /**
     * Returns at once; the home data request runs on the pool thread and reports through
     * httpResponse.
     */
    public void reqData(final HttpResponse httpResponse){
        JavaThreadPool.doIt(new Runnable() {
            @Override
            public void run() {
                asynRequestData(DATA_URL,httpResponse);
            }
        });
    }
    /**
     * The body holds age, base64_img and the device UDI. If building it throws, the error is only
     * logged and httpResponse is never called.
     */
    public void reqAge(int age,String base64_img,HttpResponse httpResponse){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("age",age);
            jsonObject.put("base64_img",base64_img);
            jsonObject.put("udi", Device.getUDI());
            // The body is serialized inside the runnable, so the string that is sent and signed is
            // produced on the pool thread.
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(AGE_URL,jsonObject.toString(),httpResponse);
                }
            });
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
    }
    public void reqGrab(String base64_img,HttpResponse httpResponse){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("base64_img",base64_img);
            jsonObject.put("udi", Device.getUDI());
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(GRAB_URL,jsonObject.toString(),httpResponse);
                }
            });
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
    }
    /**
     * Unlike reqAge and reqGrab, the body has no udi field; the device id still goes out as a
     * header added in asynRequest.
     */
    public void reqSubmitFaceTask(int videoId,String base64_img,HttpResponse httpResponse){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_id",videoId);
            jsonObject.put("base64_img",base64_img);
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(SUBMIT_FACE_TASK,jsonObject.toString(),httpResponse);
                }
            });
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
    }
    /**
     * job_id is the only body field.
     */
    public void reqCheckFaceTask(String jobId,HttpResponse httpResponse){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("job_id",jobId);
            JavaThreadPool.doIt(new Runnable() {
                @Override
                public void run() {
                    asynRequest(CHECK_FACE_TASK,jsonObject.toString(),httpResponse);
                }
            });
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
    }

    /**
     * Any exception here is only printed; httpResponse is not notified, unlike in asynRequest.
     */
    private void asynRequestData(String requestDataUrl,HttpResponse httpResponse) {
        NetworkHelper.NetworkTimeOut timeOut = new NetworkHelper.NetworkTimeOut();
        // 10 * 1000 = 10000 for both the connect and the read timeout.
        timeOut.connectionTimeout = 10 * 1000;
        timeOut.readTimout = 10 * 1000;
        ArrayList<KVPair<String>> dataHeaders = getDataHeaders();
        try {
            CMLog.show("requestDataUrl:" + requestDataUrl);
            new NetworkHelper().rawPost(requestDataUrl,dataHeaders,null,httpResponse,timeOut);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while building headers or posting is reported as httpResponse.fail(0, message)
     * when a callback was given.
     */
    private void asynRequest(String requestUrl,String params,HttpResponse httpResponse) {
        try {
            NetworkHelper.NetworkTimeOut timeOut = new NetworkHelper.NetworkTimeOut();
            timeOut.connectionTimeout = 10 * 1000;
            timeOut.readTimout = 10 * 1000;
            ArrayList<KVPair<String>> headers = getHeaders(params);
            // The udi header is added after getHeaders has signed, so it is not one of the sign
            // inputs.
            headers.add(new KVPair<String>("udi",Device.getUDI()));
            CMLog.show("requestUrl:" + requestUrl+" params:"+params);
            // params.getBytes() encodes with the platform default charset, while the sign was
            // computed from the string form.
            new NetworkHelper().jsonPost(requestUrl, params.getBytes(), headers, timeOut, httpResponse);
        } catch (Throwable e) {
            e.printStackTrace();
            if(httpResponse != null){
                httpResponse.fail(0, e.getMessage());
            }
        }
    }

    /**
     * Carries no timestamp or sign, unlike getHeaders.
     */
    private static ArrayList<KVPair<String>> getDataHeaders(){
        ArrayList<KVPair<String>> headers = new ArrayList<>();
        headers.add(new KVPair<String>("Content-Type", "application/json"));
        headers.add(new KVPair<String>("app-id","YOUR_APP_ID"));
        headers.add(new KVPair<String>("Authorization",TokenHelper.INSTANCE.getToken(BaseApplication.Companion.getApp())));
        return headers;
    }

    private static ArrayList<KVPair<String>> getHeaders(String params){
        // Taken once, so the timestamp header and both MD5 rounds share the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        ArrayList<KVPair<String>> headers = new ArrayList<>();
        headers.add(new KVPair<String>("Content-Type", "application/json"));
        headers.add(new KVPair<String>("Authorization",TokenHelper.INSTANCE.getToken(BaseApplication.Companion.getApp())));
        headers.add(new KVPair<String>("app-id","YOUR_APP_ID"));
        headers.add(new KVPair<String>("timestamp",timestamp));
        // sign = MD5(MD5(salt + params + timestamp) + timestamp). Changing params after this
        // point, or sending a different timestamp, breaks the match on the server side.
        String md5_1 = Data.MD5("YOUR_SIGN_SALT"+params+timestamp);
        String sign = Data.MD5(md5_1 + timestamp);
        headers.add(new KVPair<String>("sign",sign));
        return headers;
    }

}
