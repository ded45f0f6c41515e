/*
 * Each instance owns a KueRouter. On create and on resume it publishes itself and that router as
 * the static current ones, so the router's static calls reach the foreground activity. The back
 * key goes to the router first.
 */
package com.zm.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.zm.common.router.KueRouter;

/** Host of the KueRouter pages; the last created or resumed one is the static current activity. */
public class BaseActivity extends AppCompatActivity {
    public static FragmentActivity activity;
    public KueRouter mRouter = new KueRouter(this);

    public static FragmentActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrent();
    }

    private void setCurrent() {
        activity = this;
        KueRouter.Companion.setCurrent(mRouter);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the router neither consumed the key nor popped
        // a page.
        if (!mRouter.onBackPressed()) super.onBackPressed();
    }
}
