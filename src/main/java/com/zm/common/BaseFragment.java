/*
 * Pages shown by KueRouter get ARouter field injection from their arguments. A one-time visibility
 * callback and a repeated one are driven from resume and unhide. The router asks the back-key hook
 * first. Small helpers cover click throttling, toasts and closing the keyboard.
 */
package com.zm.common;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zm.common.router.KueRouter;
import com.zm.common.utils.ToastUtils;

/** Page base: ARouter argument injection, first-visible/visible hooks, back handling for KueRouter. */
public class BaseFragment extends Fragment {
    public boolean isPressBackFakeed;
    private boolean firstVisible = true;
    private long lastClickTime;

    public KueRouter getRouter() {
        FragmentActivity a = getActivity();
        // Outside a BaseActivity the static current router is used, which can belong to another
        // activity or be null.
        return a instanceof BaseActivity ? ((BaseActivity) a).mRouter : KueRouter.Companion.getCurrent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection reads the arguments that KueRouter copies from the postcard extras, so it is
        // skipped when there are none.
        if (getArguments() != null) ARouter.getInstance().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) checkVisible();
    }

    private void checkVisible() {
        // A page hidden by a push stays resumed, so the isHidden check is needed too; the hooks
        // also wait until the view exists.
        if (!isResumed() || isHidden() || getView() == null) return;
        // The flag flips before the hook runs, so onFragmentFirstVisible fires once per instance
        // however often the page is shown again.
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        onVisible();
    }

    public void onFragmentFirstVisible() {
    }

    public void onVisible() {
    }

    /** True when the page consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void onBackStackChanged() {
    }

    /** True when more than 2 s have passed since the previous call. */
    public boolean canClick() {
        long now = SystemClock.uptimeMillis();
        // The first call always passes. Every call restarts the window, passing or not: calls at
        // 0, 1500 and 3000 ms give true, false, false, because 3000 - 1500 is only 1500.
        boolean ok = lastClickTime == 0 || now - lastClickTime > 2000;
        lastClickTime = now;
        return ok;
    }

    public void toast(String msg) {
        ToastUtils.INSTANCE.toast(msg);
    }

    public void closeSoftInput() {
        View v = getView();
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
