/*
 * Runs the two image operations, age change and cutout, for one image file each. Both hash the
 * file contents with MD5 and first look in SpCache for a stored result. On a miss they shrink the
 * image to a thumbnail, send it base64-encoded through ReqImpl, and decode the base64 result into
 * a Bitmap for the callback. Only replies with error code 0 are cached, so a repeat request for
 * the same picture skips the network.
 */
package com.valvivo.library_camera.core.impl;

import android.content.Context;

import com.cp.sdk.common.network.HttpResponse;
import com.valvivo.library_camera.core.CameraApi;
import com.valvivo.library_camera.core.data.AgeInfo;
import com.valvivo.library_camera.core.data.GrabInfo;
import com.valvivo.library_camera.core.req.ReqImpl;
import com.valvivo.library_camera.core.req.respone.AgeResp;
import com.valvivo.library_camera.core.req.respone.GrabResp;
import com.valvivo.library_camera.core.utils.BitmapHelper;
import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.CompressHelper;
import com.valvivo.library_camera.core.utils.Data;
import com.valvivo.library_camera.core.utils.SpCache;

import java.io.File;

public class CameraJob {

    private SpCache spCache;
    private boolean isUseCache = false;
    private Context context;

    public CameraJob(Context context) {
        this.context = context;
        spCache = SpCache.getInstance(context);
    }

    public void changeAge(int action, String imagePath, int age, final CameraApi.ImageCallback jobCallabck) {
        // The key is a hash of the file's content, not its path, so the same picture under another
        // name hits the cache, and an edited file at the same path misses it.
        String md5 = Data.MD5(new File(imagePath));
        // The lookup also takes the age, so ages 30 and 60 on the same image are cached
        // separately.
        AgeInfo info = spCache.getAgeImageCache(md5, age);
        if (info != null) {
            // A cache hit answers with code 0 before this method returns; a miss answers later,
            // from the HttpResponse callback.
            jobCallabck.onSuccess(action, 0, BitmapHelper.base64ToBitmap(info.getResultImage()));
        } else {
            try {
                // Loading, thumbnailing and encoding all happen before the request, so any throw
                // here is caught below and reported through onFaile, and no request is sent.
                String compressStr = BitmapHelper.bitmapToBase64String(CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath)));
                new ReqImpl().reqAge(age, compressStr, new HttpResponse() {
                    @Override
                    public void onResponseStreamInUI(byte[] response) {
                        CMLog.show("年龄返回：" + new String(response));
                        try {
                            // Only a reply with error code 0 is cached; the server code is
                            // passed to onSuccess as-is.
                            AgeResp ageResp = new AgeResp(new String(response));
                            AgeInfo info = ageResp.toInfo();
                            // Stamps the requested age onto the parsed result before it is cached
                            // or returned.
                            info.setAge(age);
                            if (ageResp.getErrorCode() == 0) spCache.addAgeImageCache(md5, info);
                            jobCallabck.onSuccess(action, ageResp.getErrorCode(), BitmapHelper.base64ToBitmap(info.getResultImage()));
                        } catch (Throwable ex) {
                            CMLog.showStackTrace(ex);
                            jobCallabck.onFaile(action, ex);
                        }
                    }

                    @Override
                    public void onExctionInUI(int errorCode, String errorMsg) {
                        // Transport errors are folded into one message of the form "errCode:<code>
                        // errMsg:<message>".
                        jobCallabck.onFaile(action, CameraApiImpl.createThrowable("errCode:" + errorCode + " errMsg:" + errorMsg));
                    }
                });
            } catch (Throwable ex) {
                CMLog.showStackTrace(ex);
                jobCallabck.onFaile(action, ex);
            }
        }
    }

    public void grab(int action, String imagePath, final CameraApi.ImageCallback jobCallabck) {
        String md5 = Data.MD5(new File(imagePath));
        GrabInfo info = spCache.getGrabImageCache(md5);
        if (info != null) {
            jobCallabck.onSuccess(action, 0, BitmapHelper.base64ToBitmap(info.getResultImage()));
        } else {
            try {
                String compressStr = BitmapHelper.bitmapToBase64String(CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath)));
                new ReqImpl().reqGrab(compressStr, new HttpResponse() {
                    @Override
                    public void onResponseStreamInUI(byte[] response) {
                        try {
                            CMLog.show("抠图返回：" + new String(response));
                            GrabResp grabResp = new GrabResp(new String(response));
                            // Unlike changeAge, a non-zero server code counts as a failure here:
                            // nothing is cached, and onFaile receives the server code and message.
                            if (grabResp.getErrorCode() == 0) {
                                GrabInfo info = grabResp.toInfo();
                                spCache.addGrabImageCache(md5, info);
                                jobCallabck.onSuccess(action, grabResp.getErrorCode(), BitmapHelper.base64ToBitmap(info.getResultImage()));
                            } else {
                                jobCallabck.onFaile(action, CameraApiImpl.createThrowable("errCode:" + grabResp.getErrorCode() + " errMsg:" + grabResp.getErrorMessage()));
                            }
                        } catch (Throwable ex) {
                            CMLog.showStackTrace(ex);
                            jobCallabck.onFaile(action, ex);
                        }
                    }

                    @Override
                    public void onExctionInUI(int errorCode, String errorMsg) {
                        jobCallabck.onFaile(action, CameraApiImpl.createThrowable("errCode:" + errorCode + " errMsg:" + errorMsg));
                    }
                });
            } catch (Throwable ex) {
                CMLog.showStackTrace(ex);
                jobCallabck.onFaile(action, ex);
            }
        }
    }
}
