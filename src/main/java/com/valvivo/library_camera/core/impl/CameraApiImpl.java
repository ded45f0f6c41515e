/*
 * Static entry point for the camera library. init must run before any other method here, because
 * every delegating method uses imageJob or cameraJob, which are only set there. The load and
 * lookup methods pass straight through to ImageJob. changeAge and grab first validate their input
 * with dataCheck and then hand off to CameraJob, which always answers through the callback. The
 * static block turns on debug logging and normalises BASE_URL once, at class load.
 */
package com.valvivo.library_camera.core.impl;

import android.content.Context;
import android.text.TextUtils;

import com.valvivo.library_camera.core.CameraApi;
import com.valvivo.library_camera.core.data.template.TemplateDetailInfo;
import com.valvivo.library_camera.core.data.template.TemplateInfo;
import com.valvivo.library_camera.core.data.template.TitleInfo;
import com.valvivo.library_camera.core.utils.CMLog;
import com.zm.common.BaseApplication;

import configs.TokenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CameraApiImpl {

    /**
     * Has no trailing slash once the class is initialised; a value assigned later is not trimmed
     * again.
     */
    public static String BASE_URL = "https://api.example/";

    private static final int AGE_10 = 10;
    private static final int AGE_20 = 20;
    private static final int AGE_30 = 30;
    private static final int AGE_40 = 40;
    private static final int AGE_50 = 50;
    private static final int AGE_60 = 60;
    private static final int AGE_70 = 70;
    private static final int AGE_80 = 80;
    private static CameraJob cameraJob;
    private static ImageJob imageJob;

    private static final String ERROR_MSG_TOKEN_IS_NULL = "token is null";
    private static final String ERROR_MSG_PATH_INVAILD = "image path is null or file not exists";
    private static final String ERROR_MSG_AGE_INVAILD = "age is invaild";
    /**
     * Only these eight decade values pass the age check in changeAge; an age of 25 or 0 is
     * rejected before any request is made.
     */
    private static ArrayList<Integer> ageList = new ArrayList<>(Arrays.asList(AGE_10, AGE_20, AGE_30, AGE_40, AGE_50, AGE_60, AGE_70, AGE_80));

    static {
        CMLog.doDebug(BaseApplication.Companion.getApp());
        // Drop the trailing slash from the base url
        if (BASE_URL.endsWith("/")) {
            BASE_URL = BASE_URL.substring(0, BASE_URL.length() - 1);
        }
    }

    /**
     * ImageJob is a process-wide singleton, so a second call reuses the instance built with the
     * first context, while CameraJob is rebuilt every time.
     */
    public static void init(Context context) {
        imageJob = ImageJob.getInstance(context);
        cameraJob = new CameraJob(context);
    }

    public static ArrayList<TitleInfo> loadTitleList() {
        return imageJob.loadTitleList();
    }

    /**
     * Passing isReset as true restarts paging for this category at the first page.
     */
    public static ArrayList<TemplateInfo> loadMainDataWhitPageSize(TitleInfo titleInfo, int pageSize, boolean isReset) {
        return imageJob.loadMainDataWhitPageSize(titleInfo, pageSize, isReset);
    }

    public static CameraApi.SubInfo getSubInfos(TemplateInfo templateInfo, int subSize) {
        return imageJob.getSubInfos(templateInfo,subSize);
    }

    /**
     * Checks run in order: callback, token, path, then age. Each failure goes to onFaile with the
     * same action, and no request is made.
     */
    public static void changeAge(int action, String imagePath, int age, CameraApi.ImageCallback imageCallback) {
        if (!dataCheck(action, imagePath, imageCallback)) {
            return;
        }
        if (!ageList.contains(age)) {
            imageCallback.onFaile(action, createThrowable(ERROR_MSG_AGE_INVAILD + " age:" + age));
            return;
        }
        cameraJob.changeAge(action, imagePath, age, imageCallback);
    }

    public static void grab(int action, String imagePath, CameraApi.ImageCallback imageCallback) {
        if (!dataCheck(action, imagePath, imageCallback)) {
            return;
        }
        cameraJob.grab(action, imagePath, imageCallback);
    }

    /**
     * Returns true only when a callback exists, a token is stored and the path names an existing
     * file. A null callback can only be logged to stderr because there is nothing to report to;
     * the other failures go through onFaile.
     */
    private static boolean dataCheck(int action, String imagePath, CameraApi.ImageCallback imageCallback) {
        if (imageCallback == null) {
            System.err.println(action + " AgeImageCallback is null");
            return false;
        }
        if (TextUtils.isEmpty(TokenHelper.INSTANCE.getToken(BaseApplication.Companion.getApp()))) {
            imageCallback.onFaile(action, createThrowable(ERROR_MSG_TOKEN_IS_NULL));
            return false;
        }
        // The empty branch is the passing case; a null or empty path, or a missing file, falls to
        // the else.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {

        } else {
            imageCallback.onFaile(action, createThrowable(ERROR_MSG_PATH_INVAILD + " imagePath:" + imagePath));
            return false;
        }

        return true;
    }

    public static ArrayList<Integer> getAgeList() {
        return ageList;
    }

    public static TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo mainInfo) {
        return imageJob.loadTemplateDetailInfo(mainInfo);
    }

    /**
     * A plain Throwable carrying only the message; CameraJob also uses it for transport and server
     * errors.
     */
    public static Throwable createThrowable(String errMsg) {
        return new Throwable(errMsg);
    }

}
