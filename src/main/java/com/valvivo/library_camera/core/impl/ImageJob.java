/*
 * Serves category, template and detail data from one parsed MainDataResp held by a singleton.
 * Construction sends a request for fresh data, then builds mainDataResp from whatever SpCache
 * holds when the next line runs, falling back to a bundled asset file. A reply that arrives later
 * only updates the cache. Each load method catches any exception, logs it and returns a default.
 * Category paging keeps each title's next start index in lastIndexWithTitle.
 */
package com.valvivo.library_camera.core.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cp.sdk.common.network.HttpResponse;
import com.valvivo.library_camera.core.CameraApi;
import com.valvivo.library_camera.core.data.template.TemplateDetailInfo;
import com.valvivo.library_camera.core.data.template.TemplateInfo;
import com.valvivo.library_camera.core.data.template.TitleInfo;
import com.valvivo.library_camera.core.req.ReqImpl;
import com.valvivo.library_camera.core.req.respone.MainDataResp;
import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.FileHelper;
import com.valvivo.library_camera.core.utils.SpCache;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageJob {

    private static final String DEF_FILE_NAME = "homePgae.txt";
    private SpCache spCache;
    private static ImageJob imageJob;
    private Context context;
    private MainDataResp mainDataResp;
    /**
     * Maps a category title to the index where its next page starts; it is keyed by title, not by
     * id.
     */
    private HashMap<String, Integer> lastIndexWithTitle = new HashMap<>();

    private ImageJob(Context context) {
        this.context = context;
        spCache = SpCache.getInstance(context);
        initData();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized ImageJob getInstance(Context mContext) {
        if (imageJob == null) {
            imageJob = new ImageJob(mContext);
        }
        return imageJob;
    }

    private void initData() {
        // The reply is only written to SpCache here; mainDataResp in this instance is not rebuilt
        // from it.
        new ReqImpl().reqData(new HttpResponse() {


            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    CMLog.show("主数据请求成功：" + response);
                    MainDataResp resp = new MainDataResp(response);
                    // The reply is cached only if its data part prints as non-empty. Otherwise the
                    // error is logged and the previously cached data stays.
                    if (!TextUtils.isEmpty(resp.getData().toString())) {
                        spCache.setLastReqData(response);
                    } else {
                        CMLog.show("数据校验失败：" + resp.getErrorCode() + " " + resp.getErrorMessage());
                    }
                }
            }

            @Override
            public void onExction(int errorCode, String errorMsg) {
                CMLog.show("请求异常：" + errorCode + " " + errorMsg);
            }

        });
        // This holds the cache from an earlier reply, or nothing on first use, in which case the
        // asset file is read instead.
        String lastReqData = spCache.getLastReqData();
        if (TextUtils.isEmpty(lastReqData)) {
            lastReqData = FileHelper.getFileContentFromAssets(context, DEF_FILE_NAME, "UTF-8");
        }

        mainDataResp = new MainDataResp(lastReqData);
    }

    /**
     * Returns the list from MainDataResp, or an empty list if that lookup throws.
     */
    public ArrayList<TitleInfo> loadTitleList() {
        ArrayList<TitleInfo> titleList = new ArrayList<>();
        try {
            titleList = mainDataResp.getTitleInfos();
            CMLog.show("loadTitleList size：" + titleList.size());
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
        return titleList;
    }

    /**
     * Pages through one category's templates. With 25 templates and pageSize 10, a first call
     * (isFirst true or title unseen) returns items 0–9 and stores 10. The next call returns 10–19
     * and stores 20, then 20–24 and stores 25. One more call returns null, since 25 >= 25.
     */
    public ArrayList<TemplateInfo> loadMainDataWhitPageSize(TitleInfo firstLevel, int pageSize, boolean isFirst) {
        ArrayList<TemplateInfo> tmoList = new ArrayList<>();
        try {
            tmoList = mainDataResp.getTemplateInfos(firstLevel, pageSize);
            // A null category or a pageSize of 1 skips paging and leaves the stored index alone;
            // pageSize 1 is cut to one item further down.
            if (firstLevel != null && pageSize != 1) {
                int index = 0;
                if (lastIndexWithTitle != null && lastIndexWithTitle.containsKey(firstLevel.getTitle()) && !isFirst) {
                    index = lastIndexWithTitle.get(firstLevel.getTitle());
                    // Null signals that no pages remain, which callers can tell apart from an
                    // empty list.
                    if (index >= tmoList.size())
                        return null;
                    if (tmoList.size() < index + pageSize) {
                        int end = tmoList.size();
                        tmoList = new ArrayList<>(tmoList.subList(index, end));
                        index = end;
                    } else {
                        tmoList = new ArrayList<>(tmoList.subList(index, index + pageSize));
                        index += pageSize;
                    }
                } else {
                    // Also taken when isFirst is true, which resets this title's position to just
                    // after the first page.
                    index = pageSize;
                    if (tmoList.size() <= pageSize) {
                        index = tmoList.size();
                        tmoList = new ArrayList<>(tmoList.subList(0, index));
                    } else {
                        tmoList = new ArrayList<>(tmoList.subList(0, pageSize));
                    }
                }

                lastIndexWithTitle.put(firstLevel.getTitle(), index);
            }
            CMLog.show("loadMainDataWhitPageSize size：" + tmoList.size());
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
        // Runs outside the try; a category without templates gives null, an empty list stays
        // empty.
        if (pageSize == 1 && tmoList != null) {
            tmoList = new ArrayList<>(tmoList.subList(0, Math.min(1, tmoList.size())));
        }
        return tmoList;
    }

    /**
     * Falls back to an empty SubInfo if the lookup throws; if only the size log throws, the
     * looked-up value is still returned.
     */
    public CameraApi.SubInfo getSubInfos(TemplateInfo templateInfo, int subSize) {
        CameraApi.SubInfo subInfo = new CameraApi.SubInfo();
        try {
            subInfo = mainDataResp.getSubInfos(templateInfo, subSize);
            CMLog.show("subTitleList size：" + subInfo.subTitleList.size() + " subTemplateList size:" + subInfo.subTemplateList.size());
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
        return subInfo;
    }

    /**
     * Returns null when the lookup throws, or when it returns null, because the toString call then
     * throws and is caught.
     */
    public TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo tempInfo) {
        TemplateDetailInfo templateDetailInfo = null;
        try {
            templateDetailInfo = mainDataResp.loadTemplateDetailInfo(tempInfo);
            CMLog.show("templateDetailInfo:" + templateDetailInfo.toString());
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
        }
        return templateDetailInfo;
    }
}
