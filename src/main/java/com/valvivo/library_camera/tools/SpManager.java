package com.valvivo.library_camera.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zm.common.BaseApplication;

/** Small flags of the photo pages. */
public class SpManager {
    private static final String FIRST_ADD_FACE = "first_add_face";

    private static SharedPreferences sp() {
        return BaseApplication.Companion.getApp().getSharedPreferences("camera_tools", Context.MODE_PRIVATE);
    }

    /** True until the face tips were confirmed once. */
    public static boolean isFirstSelectPic() { return sp().getBoolean(FIRST_ADD_FACE, true); }

    public static void saveFirstAddFaceFlag() { sp().edit().putBoolean(FIRST_ADD_FACE, false).apply(); }
}
