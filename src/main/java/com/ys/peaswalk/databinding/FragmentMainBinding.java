/*
 * Binds a ConstraintLayout-rooted layout holding a bottom navigation bar and a FrameLayout.
 * Inflate builds the tree and hands it to bind, which looks up each view in turn and throws on the
 * first one missing, so a returned binding always has both fields set.
 */
package com.ys.peaswalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ys.peaswalk.R;

public final class FragmentMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FrameLayout mainPager;

    private FragmentMainBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull BottomNavigationView bottomNavigation,
            @NonNull FrameLayout mainPager
    ) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.mainPager = mainPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflation never attaches, so the result is the layout root, with parent used only for
        // layout parameters; addView does the attaching on request, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // This id is taken from the com.yy.xiufengcamera R class, not the com.ys.peaswalk one used
        // for the layout and main_pager, so the lookup matches only if the inflated layout carries
        // a view with that id's integer value.
        @Nullable BottomNavigationView bottomNavigation =
                rootView.findViewById(com.yy.xiufengcamera.R.id.bottom_navigation);
        if (bottomNavigation == null) {
            @NonNull String missingId =
                    rootView.getResources().getResourceName(com.yy.xiufengcamera.R.id.bottom_navigation);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Checked only after the navigation view has been found; if both are absent, the exception
        // names bottom_navigation.
        @Nullable FrameLayout mainPager = rootView.findViewById(R.id.main_pager);
        if (mainPager == null) {
            @NonNull String missingId = rootView.getResources().getResourceName(R.id.main_pager);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires a ConstraintLayout root; any other root type throws
        // ClassCastException.
        return new FragmentMainBinding((ConstraintLayout) rootView, bottomNavigation, mainPager);
    }
}
