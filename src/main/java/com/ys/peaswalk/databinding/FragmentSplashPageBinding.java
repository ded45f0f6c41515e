/*
 * Binds a ConstraintLayout-rooted layout with four required views: a plain View named bottomBar,
 * an ImageView and two TextViews. Inflate creates the tree and passes it to bind, which finds the
 * views one by one and builds the binding only when all four exist. The fields are final, so each
 * binding keeps the views it found when it was created.
 */
package com.ys.peaswalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ys.peaswalk.R;

public final class FragmentSplashPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View bottomBar;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final TextView tvSplashDesc;

    @NonNull
    public final TextView txtAppName;

    private FragmentSplashPageBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View bottomBar,
            @NonNull ImageView imgIcon,
            @NonNull TextView tvSplashDesc,
            @NonNull TextView txtAppName
    ) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.imgIcon = imgIcon;
        this.tvSplashDesc = tvSplashDesc;
        this.txtAppName = txtAppName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplashPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplashPageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // inflate is called without attaching, so it returns the layout root rather than parent,
        // and parent only supplies layout parameters; addView attaches on request, so a null
        // parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_splash_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplashPageBinding bind(@NonNull View rootView) {
        // The four lookups run in field order and stop at the first missing view, so if, say,
        // img_icon and txt_app_name are both absent, the exception names only img_icon.
        @Nullable View bottomBar = rootView.findViewById(R.id.bottom_bar);
        if (bottomBar == null) {
            @NonNull String missingId = rootView.getResources().getResourceName(R.id.bottom_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        @Nullable ImageView imgIcon = rootView.findViewById(R.id.img_icon);
        if (imgIcon == null) {
            @NonNull String missingId = rootView.getResources().getResourceName(R.id.img_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Each failed lookup uses getResourceName to put the id's full resource name in the
        // message, not its integer value.
        @Nullable TextView tvSplashDesc = rootView.findViewById(R.id.tv_splash_desc);
        if (tvSplashDesc == null) {
            @NonNull String missingId = rootView.getResources().getResourceName(R.id.tv_splash_desc);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        @Nullable TextView txtAppName = rootView.findViewById(R.id.txt_app_name);
        if (txtAppName == null) {
            @NonNull String missingId = rootView.getResources().getResourceName(R.id.txt_app_name);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a ConstraintLayout for this cast; any other type throws
        // ClassCastException after all four lookups have already passed.
        return new FragmentSplashPageBinding((ConstraintLayout) rootView, bottomBar, imgIcon, tvSplashDesc,
                txtAppName);
    }
}
