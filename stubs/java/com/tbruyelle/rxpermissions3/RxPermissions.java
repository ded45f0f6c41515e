// Stand-in for RxPermissions 3: answers from the app's current permission state, without prompting.
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) { this.activity = activity; this.fragment = null; }

    public RxPermissions(Fragment fragment) { this.activity = null; this.fragment = fragment; }

    /** Emits true once when every permission is granted, otherwise false. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            Context ctx = activity != null ? activity : fragment.requireContext();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        });
    }
}
