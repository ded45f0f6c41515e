// Stand-in for Umeng analytics: no analytics server, page events are only logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.i("Umeng", "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("Umeng", "pageEnd " + page);
    }
}
