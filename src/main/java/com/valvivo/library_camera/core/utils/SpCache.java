/*
 * Each add method serialises its object to JSON and writes it with apply, which is asynchronous.
 * The matching get hands the stored string, or the default when nothing is stored, to the object's
 * own parser.
 */
package com.valvivo.library_camera.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvivo.library_camera.core.data.AgeInfo;
import com.valvivo.library_camera.core.data.GrabInfo;

/** Results of the camera API (keyed by the picture's MD5) and the last home reply, in SharedPreferences. */
public class SpCache {
    private static SpCache instance;
    private final SharedPreferences sp;

    private SpCache(Context context) { sp = context.getSharedPreferences("camera_api_cache", Context.MODE_PRIVATE); }

    public static synchronized SpCache getInstance(Context context) {
        // The application context is kept, so the singleton never holds an activity. synchronized
        // stops two threads from building two instances.
        if (instance == null) instance = new SpCache(context.getApplicationContext());
        return instance;
    }

    /**
     * Age entries are keyed per picture and per age: md5 "ab12" with age 60 gives "age_ab12_60".
     * One picture can therefore hold several ages.
     */
    public AgeInfo getAgeImageCache(String md5, int age) { return AgeInfo.dataToAgeInfo(sp.getString("age_" + md5 + "_" + age, "")); }

    public void addAgeImageCache(String md5, AgeInfo info) { sp.edit().putString("age_" + md5 + "_" + info.getAge(), info.toJson()).apply(); }

    public GrabInfo getGrabImageCache(String md5) { return GrabInfo.dataToGrabInfo(sp.getString("grab_" + md5, "")); }

    public void addGrabImageCache(String md5, GrabInfo info) { sp.edit().putString("grab_" + md5, info.toJson()).apply(); }

    public void setLastReqData(String data) { sp.edit().putString("last_req_data", data).apply(); }

    public String getLastReqData() { return sp.getString("last_req_data", ""); }
}
