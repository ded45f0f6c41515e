package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** Hand-written route root of the app (arouter-compiler is not run): every group is in ARouter$$Group$$app. */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        for (String group : new String[]{"app", "qmdr_mine", "funny_pic", "module_mine", "mine"}) {
            routes.put(group, ARouter$$Group$$app.class);
        }
    }
}
