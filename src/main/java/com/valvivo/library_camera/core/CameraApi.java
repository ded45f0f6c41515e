/*
 * Static entry point for the camera library, passing each call to CameraApiImpl. init must run
 * before the other calls, as the application class does at startup. It offers loading of title
 * lists, paged template lists, sub-templates and template details, plus two image operations, age
 * change and grab, whose results come back through an ImageCallback. Each image operation sends
 * its own action code, ACTION_AGE or ACTION_GRAB, to the implementation.
 */
package com.valvivo.library_camera.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvivo.library_camera.core.data.template.SubTitleInfo;
import com.valvivo.library_camera.core.data.template.TemplateDetailInfo;
import com.valvivo.library_camera.core.data.template.TemplateInfo;
import com.valvivo.library_camera.core.data.template.TitleInfo;
import com.valvivo.library_camera.core.impl.CameraApiImpl;

import java.util.ArrayList;

public class CameraApi {

    /**
     * Not final, so these codes can be reassigned at runtime; changeAge and grab read them on each
     * call.
     */
    public static int ACTION_AGE = 1;//年龄
    public static int ACTION_GRAB = 2;//抠像

    /**
     * 必须初始化
     * @param context
     */
    public static void init(Context context) {
        CameraApiImpl.init(context);
    }

    /**
     * 获取标题
     * @return
     */
    public static ArrayList<TitleInfo> loadTitleList() {
        return CameraApiImpl.loadTitleList();
    }

    /**
     * 分页加载指定标题下的模板
     * @param titleInfo
     * @param pageSize
     * @param isFirst
     * @return
     */
    public static ArrayList<TemplateInfo> loadMainDataWhitPageSize(TitleInfo titleInfo, int pageSize, boolean isFirst) {
        return CameraApiImpl.loadMainDataWhitPageSize(titleInfo, pageSize, isFirst);
    }

    /**
     * 获取指定模板的子模板
     * @param templateInfo
     * @param subSize
     * @return
     */
    public static SubInfo getSubInfos(TemplateInfo templateInfo, int subSize) {
        return CameraApiImpl.getSubInfos(templateInfo, subSize);
    }

    /**
     * 获取详情
     * @param templateInfo
     * @return
     */
    public static TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo templateInfo) {
        return CameraApiImpl.loadTemplateDetailInfo(templateInfo);
    }

    /**
     * 获取年龄对照表
     * @return
     */
    public  ArrayList<Integer> getAgeList(){
        // Unlike the other calls this is an instance method, so it needs a CameraApi object.
        return CameraApiImpl.getAgeList();
    }

    /**
     * 年龄变化
     * @param filePath
     * @param age
     * @param imageCallback
     */
    public static void changeAge(String filePath,int age, ImageCallback imageCallback){
        // The age operation sends ACTION_AGE with the path and target age; the result arrives
        // through imageCallback, not a return value.
        CameraApiImpl.changeAge(ACTION_AGE, filePath, age, imageCallback);
    }

    /**
     * 抠像
     * @param filePath
     * @param imageCallback
     */
    public static void grab(String filePath, ImageCallback imageCallback){
        CameraApiImpl.grab(ACTION_GRAB, filePath, imageCallback);
    }

    /**
     * Receives the outcome of changeAge or grab; both methods take the action code so one callback
     * can serve both operations.
     */
    public static abstract class ImageCallback{

        /**
         *
         * @param action
         * @param errorCode
         * @param resultBitmap
         */
        public abstract void onSuccess(int action,int errorCode,Bitmap resultBitmap);

        /**
         *
         * @param action
         * @param throwable
         */
        public abstract void onFaile(int action,Throwable throwable);

    }
    /**
     * 子模板和子标题
     */
    public static class SubInfo {
        /**
         * Both lists start empty rather than null, so callers can iterate them without a null
         * check unless they are reassigned.
         */
        public ArrayList<SubTitleInfo> subTitleList = new ArrayList<>();
        public ArrayList<TemplateInfo> subTemplateList = new ArrayList<>();
    }
}
