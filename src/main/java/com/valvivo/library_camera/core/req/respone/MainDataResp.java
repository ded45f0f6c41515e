/*
 * Turns the home page reply into a three-level catalogue. First-level categories come first, then
 * second-level ones whose pid names a first-level id, then image templates whose cid names a
 * second-level id, then per-template detail with background and foreground pictures. The
 * constructor parses the four arrays in a fixed order, because each step reads maps filled by
 * earlier steps: templates need oneToTwoIDList, idToTitle and subIdToSubTitle, and details need
 * idToTemplateInfo. The public methods then return the titles, the templates for a title or a
 * random sample, a sub-category view built around one template, and a template's detail looked up
 * by name. LinkedHashMap keeps every map in server order.
 */
package com.valvivo.library_camera.core.req.respone;

import com.valvivo.library_camera.core.CameraApi;
import com.valvivo.library_camera.core.data.template.SubTitleInfo;
import com.valvivo.library_camera.core.data.template.TemplateDetailInfo;
import com.valvivo.library_camera.core.data.template.TemplateInfo;
import com.valvivo.library_camera.core.data.template.TitleInfo;
import com.valvivo.library_camera.core.utils.CMLog;
import com.valvivo.library_camera.core.utils.JSONHelper;
import com.valvivo.library_camera.core.utils.RateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDataResp extends BaseResp {
    private static final String LEVEL_ONE_CATEGORY = "level_one_category";
    private static final String LEVEL_TWO_CATEGORY = "level_two_category";
    private static final String IMAGE_TEMPLATE = "image_template";
    private static final String IMAGE_TEMPLATE_DETAIL = "image_template_detail";
    private static final String KEY_ID = "id";
    private static final String KEY_PID = "pid";
    private static final String KEY_NAME = "name";
    private static final String KEY_PIC = "pic";
    private static final String KEY_CID = "cid";
    private static final String KEY_POSITION = "position";
    private JSONObject dataJson;
    private JSONArray oneCategoryArray;
    private JSONArray twoCategoryArray;
    private JSONArray imageTemplateArray;
    private JSONArray imageTemplateDetailArray;

    /**
     * Names in array order, with duplicates kept.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> subTitles = new ArrayList<>();
    //一级分类：id->title
    private LinkedHashMap<Integer,String> idToTitle = new LinkedHashMap<>();
    //一级分类和二级级分类 id
    private LinkedHashMap<Integer,ArrayList<Integer>> oneToTwoIDList = new LinkedHashMap<>();
    //二级级分类和三级级分类 id list
    private LinkedHashMap<Integer,ArrayList<Integer>> twoToThreeIDList = new LinkedHashMap<>();
    /**
     * Second-level id to name. A repeated id keeps its first position but takes the later name.
     */
    private LinkedHashMap<Integer,String> subIdToSubTitle = new LinkedHashMap<>();
    //title:templateInfo.list
    private LinkedHashMap<String,ArrayList<TemplateInfo>> templateInfos = new LinkedHashMap<>();
    //templateName:templateDetailInfo
    private LinkedHashMap<String,TemplateDetailInfo> templateDetailInfos = new LinkedHashMap<>();
    //所有的模板
    private ArrayList<TemplateInfo> allTemplateInfos = new ArrayList<>();
    /**
     * Template id to TemplateInfo; jxTemplateDetailInfos resolves each detail row's pid through
     * it.
     */
    private LinkedHashMap<Integer,TemplateInfo> idToTemplateInfo = new LinkedHashMap<>();

    public MainDataResp(String data) {
        super(data);
        dataJson = getData();
        initData();
    }

    private void initData() {
        try {
            long start = System.currentTimeMillis();
            oneCategoryArray = JSONHelper.getJsonArray(dataJson,LEVEL_ONE_CATEGORY);
            twoCategoryArray = JSONHelper.getJsonArray(dataJson,LEVEL_TWO_CATEGORY);
            imageTemplateArray = JSONHelper.getJsonArray(dataJson,IMAGE_TEMPLATE);
            imageTemplateDetailArray = JSONHelper.getJsonArray(dataJson,IMAGE_TEMPLATE_DETAIL);
            //一级分类数据
            jxTitleInfos();
            //二级分类数据
            jxSubTitleInfos();
            //所有的模板信息
            jxTemplateInfos();
            //所有的模板详情
            jxTemplateDetailInfos();
            // Elapsed parse time in milliseconds.
            CMLog.show("解析数据耗时："+(System.currentTimeMillis() - start));
        } catch (Throwable e) {
            // A Throwable here skips the remaining steps, but whatever maps were already filled
            // stay as they are.
            CMLog.show("解析数据异常："+e.getMessage());
            CMLog.showStackTrace(e);
        }
    }
    /**
     * A missing id becomes -1 and a missing name "". A repeated id overwrites its name in
     * idToTitle, while titles keeps both entries.
     */
    private void jxTitleInfos(){
        if(oneCategoryArray != null && oneCategoryArray.length() > 0){
            for (int i = 0; i < oneCategoryArray.length(); i++) {
                try {
                    JSONObject jo = oneCategoryArray.getJSONObject(i);
                    int id = JSONHelper.getInt(jo,KEY_ID,-1);
                    String name = JSONHelper.getString(jo,KEY_NAME,"");
                    titles.add(name);
                    idToTitle.put(id,name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Groups second-level ids under their pid. For example, rows {id 5, pid 1} and {id 6, pid 1}
     * give oneToTwoIDList {1: [5, 6]}.
     */
    private void jxSubTitleInfos(){
        if(twoCategoryArray != null && twoCategoryArray.length() > 0){
            for (int i = 0; i < twoCategoryArray.length(); i++) {
                try {
                    JSONObject jo = twoCategoryArray.getJSONObject(i);
                    int pid = JSONHelper.getInt(jo,KEY_PID,-1);
                    int id = JSONHelper.getInt(jo,KEY_ID,-1);
                    String name = JSONHelper.getString(jo,KEY_NAME,"");
                    subTitles.add(name);
                    subIdToSubTitle.put(id,name);
                    ArrayList<Integer> twoIDList = new ArrayList<>();
                    if(oneToTwoIDList.containsKey(pid)){
                        twoIDList = oneToTwoIDList.get(pid);
                    }
                    twoIDList.add(id);
                    oneToTwoIDList.put(pid,twoIDList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first-level id is found by reverse lookup of cid. With the map {1: [5, 6]}, cid 5 gives
     * first id 1 and the title idToTitle.get(1). A cid listed under no first-level id gives -1,
     * and the title is then null unless a first-level row had no id.
     */
    private void jxTemplateInfos(){
        if(imageTemplateArray != null && imageTemplateArray.length() > 0){
            for (int i = 0; i < imageTemplateArray.length(); i++) {
                try {
                    JSONObject jo = imageTemplateArray.getJSONObject(i);
                    int cid = JSONHelper.getInt(jo,KEY_CID,-1);
                    int id = JSONHelper.getInt(jo,KEY_ID,-1);
                    String name = JSONHelper.getString(jo,KEY_NAME,"");
                    String pic = JSONHelper.getString(jo,KEY_PIC,"");
                    ArrayList<Integer> threeIDList = new ArrayList<>();
                    if(twoToThreeIDList.containsKey(cid)){
                        threeIDList = twoToThreeIDList.get(cid);
                    }
                    threeIDList.add(id);
                    twoToThreeIDList.put(cid,threeIDList);
                    int firstIdWithSecondId = getFirstIdWithSecondId(cid);
                    String title = idToTitle.get(firstIdWithSecondId);

                    // When the title has been seen before, infos is replaced by its existing list,
                    // so templates gather per title in arrival order.
                    ArrayList<TemplateInfo> infos = new ArrayList<>();
                    TemplateInfo templateInfo = new TemplateInfo();
                    templateInfo.setFirstLevelId(firstIdWithSecondId);
                    templateInfo.setSecondLevelId(cid);
                    templateInfo.setThridLevelId(id);
                    templateInfo.setTitle(title);
                    templateInfo.setSubTitle(subIdToSubTitle.get(cid));
                    templateInfo.setTemplateName(name);
                    templateInfo.setResultUrl(pic);
                    allTemplateInfos.add(templateInfo);
                    idToTemplateInfo.put(id,templateInfo);
                    if(templateInfos.containsKey(title)){
                        infos = templateInfos.get(title);
                    }
                    infos.add(templateInfo);
                    templateInfos.put(title,infos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //pic:url
    // position：2是背景图，3是前景图
    // pid：模板id
    private void jxTemplateDetailInfos(){
        // Each element is itself an array of picture rows for one template. Row 0's pid picks the
        // TemplateInfo whose identity and name are copied. If that pid matches no parsed template,
        // the null dereference throws and the catch skips this whole entry. Positions other than 2
        // and 3 are ignored, and a later row with the same position overwrites the earlier one.
        if(imageTemplateDetailArray != null && imageTemplateDetailArray.length() > 0){
            for (int i = 0; i < imageTemplateDetailArray.length(); i++) {
                try {
                    JSONArray jsonArray = imageTemplateDetailArray.getJSONArray(i);
                    TemplateDetailInfo templateDetailInfo = new TemplateDetailInfo();
                    if(jsonArray != null && jsonArray.length() > 0){
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jo = jsonArray.getJSONObject(j);
                            int pid = JSONHelper.getInt(jo,KEY_PID,0);
                            TemplateInfo templateInfo = idToTemplateInfo.get(pid);
                            if(j == 0){
                                templateDetailInfo.setFirstLevelId(templateInfo.getFirstLevelId());
                                templateDetailInfo.setSecondLevelId(templateInfo.getSecondLevelId());
                                templateDetailInfo.setThridLevelId(templateInfo.getThridLevelId());
                                templateDetailInfo.setTitle(templateInfo.getTitle());
                                templateDetailInfo.setSubTitle(templateInfo.getSubTitle());
                                templateDetailInfo.setTemplateName(templateInfo.getTemplateName());
                                templateDetailInfo.setResultUrl(templateInfo.getResultUrl());
                            }
                            String pic = JSONHelper.getString(jo,KEY_PIC,"");
                            int position = JSONHelper.getInt(jo,KEY_POSITION,0);
                            if(position == 2){
                                templateDetailInfo.setBgUrl(pic);
                            }else if(position == 3){
                                templateDetailInfo.setFgUrl(pic);
                            }
                        }
                    }
                    // Keyed by template name, so two templates with the same name keep only the
                    // later detail.
                    templateDetailInfos.put(templateDetailInfo.getTemplateName(),templateDetailInfo);
                } catch (Throwable e) {
                   e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans first-level ids in insertion order and returns the first whose list holds secondId, or
     * -1. Each call is linear in the number of second-level ids.
     */
    private int getFirstIdWithSecondId(int secondId){
        for (Integer firstId: oneToTwoIDList.keySet()) {
            ArrayList<Integer> values = oneToTwoIDList.get(firstId);
            if(values.contains(secondId)){
                return firstId;
            }
        }
        return -1;
    }

    /**
     * Builds a new list on every call, one entry per distinct first-level id in server order.
     */
    public ArrayList<TitleInfo> getTitleInfos(){
        ArrayList<TitleInfo> titleInfos = new ArrayList<>();
        if(idToTitle != null && idToTitle.size() > 0){
            for (Integer id: idToTitle.keySet()) {
                TitleInfo titleInfo = new TitleInfo();
                titleInfo.setFirstLevelId(id);
                titleInfo.setTitle(idToTitle.get(id));
                titleInfos.add(titleInfo);
            }
        }
        return titleInfos;
    }
    /**
     * With a title, returns the stored list itself, or null for an unknown title. Without one, it
     * returns defCount distinct templates in shuffled order. subList(0, defCount) throws when
     * defCount is negative or larger than the template count. Returns null when no templates were
     * parsed.
     */
    public ArrayList<TemplateInfo> getTemplateInfos(TitleInfo titleInfo,int defCount){
        if(templateInfos != null && templateInfos.size() > 0){
            if(titleInfo != null){
                return templateInfos.get(titleInfo.getTitle());
            }else{
                if(allTemplateInfos != null && allTemplateInfos.size() > 0){
                    ArrayList<TemplateInfo> result = new ArrayList<>(allTemplateInfos);
                    Collections.shuffle(result);
                    return  new ArrayList<>(result.subList(0,defCount));
                }
            }
        }
        return null;
    }

    /**
     * A null template is replaced by one picked through RateUtil.getRandom over 0 to size - 1.
     */
    public CameraApi.SubInfo getSubInfos(TemplateInfo templateInfo,int defCount){
        if(templateInfo == null){
            templateInfo = allTemplateInfos.get(RateUtil.getRandom(0,allTemplateInfos.size() - 1));
        }
       CameraApi.SubInfo reSubInfo = new CameraApi.SubInfo();


        ArrayList<SubTitleInfo> subTitleInfos = new ArrayList<>();

        ArrayList<String> subTitles = new ArrayList<>();

        ArrayList<TemplateInfo> subList = new ArrayList<>();
        ArrayList<Integer> keys = new ArrayList<>(subIdToSubTitle.keySet());
        Collections.shuffle(keys);
        // defs is a random sample of defCount second-level ids. If it already holds the chosen
        // template's own id, one more is taken so that defCount others remain, which throws if
        // there are not defCount + 1 ids.
        ArrayList<Integer> defs = new ArrayList<>(keys.subList(0,defCount));
        if(defs.contains(templateInfo.getSecondLevelId())){
            defs = new ArrayList<>(keys.subList(0,defCount + 1));
        }
        if(subIdToSubTitle != null && subIdToSubTitle.size() > 0){
            // Walks second-level categories in server order, comparing by name. Before the chosen
            // subtitle is reached, sampled ones are kept while fewer than defCount - 1 are held.
            // From that subtitle on, every category is kept until defCount is reached, and the
            // chosen one goes to the front. Example with defCount 3, categories A to E, template
            // in C and defs {A, E, D}: A is kept, B is skipped, C gives [C, A], D gives [C, A, D],
            // then the loop stops.
            boolean isNext = false;
            for (Integer key: subIdToSubTitle.keySet()) {
                SubTitleInfo subTitleInfo = new SubTitleInfo();
                subTitleInfo.setFirstLevelId(getFirstIdWithSecondId(key));
                subTitleInfo.setSecondLevelId(key);
                subTitleInfo.setSubTitle(subIdToSubTitle.get(key));
                if(subIdToSubTitle.get(key).equals(templateInfo.getSubTitle())){
                    isNext = true;
                }
                if(isNext || (!isNext && subTitleInfos.size() < defCount - 1  && defs.contains(key))){
                    if(subIdToSubTitle.get(key).equals(templateInfo.getSubTitle())){
                        subTitleInfos.add(0,subTitleInfo);
                    }else{
                        subTitleInfos.add(subTitleInfo);
                    }
                    subTitles.add(subIdToSubTitle.get(key));
                }

                if(isNext && subTitleInfos.size() >= defCount){
                    break;
                }
            }
        }
        // Collects every template whose subtitle was kept. The chosen template (matched by name)
        // goes to index 0. Others with its subtitle go to index 1, or 0 when the list is empty.
        // All remaining templates are appended in order.
        for (TemplateInfo info:allTemplateInfos) {
            if(subTitles.contains(info.getSubTitle())){
                if(info.getTemplateName().equals(templateInfo.getTemplateName())){
                    subList.add(0,info);
                }else{
                    if(info.getSubTitle().equals(templateInfo.getSubTitle())){
                        if(subList.size() <= 0){
                            subList.add(0,info);
                        }else{
                            subList.add(1,info);
                        }
                    }else{
                        subList.add(info);
                    }
                }
            }
        }
        reSubInfo.subTitleList = subTitleInfos;
        reSubInfo.subTemplateList = subList;

        // Each kept subtitle gets startIndex, the position of its first template in subList.
        // Subtitles with no template are dropped.
        ArrayList<SubTitleInfo> resubTitleInfos = new ArrayList<>();
        for (SubTitleInfo subTitleInfo: reSubInfo.subTitleList) {
            int index = 0;
            for (TemplateInfo info: reSubInfo.subTemplateList) {
                if(info.getSubTitle().equals(subTitleInfo.getSubTitle())){
                    subTitleInfo.setStartIndex(index);
                    resubTitleInfos.add(subTitleInfo);
                    break;
                }
                index++;
            }
        }
        reSubInfo.subTitleList = resubTitleInfos;
        return reSubInfo;
    }

    /**
     * Returns null when templateInfo is null, no details were parsed, or its name has no detail.
     */
    public TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo templateInfo){
        if(templateInfo != null ){
            if(templateDetailInfos != null && templateDetailInfos.size() > 0){
                return templateDetailInfos.get(templateInfo.getTemplateName());
            }
        }
        return null;
    }

}
