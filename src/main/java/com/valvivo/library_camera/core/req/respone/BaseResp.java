/*
 * Parses a raw server reply into a JSONObject and reads the common envelope: meta, error_code,
 * error_message and data. Each is read through JSONHelper with a default ("" for strings, -1 for
 * the code). Subclasses build on getData for their own payload.
 */
package com.valvivo.library_camera.core.req.respone;

import android.text.TextUtils;

import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class BaseResp {
    private static final String META = "meta";
    private static final String ERROR_CODE = "error_code";
    private static final String ERROR_MESSAGE = "error_message";
    private static final String DATA = "data";
    private JSONObject jsonObject;

    /**
     * Null, empty or unparseable text leaves jsonObject null; parse errors are printed, not
     * thrown, so construction does not fail on bad input.
     */
    public BaseResp(String data) {
        if(!TextUtils.isEmpty(data)){
            try {
                CMLog.show("数据："+data);
                jsonObject = new JSONObject(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public String getMeta(){
       return JSONHelper.getString(jsonObject,META,"");
    }
    /**
     * -1 is returned when error_code is absent, so callers can tell a missing code from a real
     * one.
     */
    public int getErrorCode(){
        return JSONHelper.getInt(jsonObject,ERROR_CODE,-1);
    }
    public String getErrorMessage(){
        return JSONHelper.getString(jsonObject,ERROR_MESSAGE,"");
    }
    public JSONObject getData(){
        return JSONHelper.getJsonObject(jsonObject,DATA);
    }
}
