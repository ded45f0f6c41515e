/*
 * Keeps a LinearLayout root together with the TextView it contains, looked up once so later code
 * works through tvText. Inflate creates the tree and passes it to bind, which refuses to build a
 * binding when that TextView cannot be found.
 */
package com.ys.peaswalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys.peaswalk.R;

public final class ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvText;

    private ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvText
    ) {
        this.rootView = rootView;
        this.tvText = tvText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflate is told not to attach, so it returns the layout root instead of parent;
        // attaching is then done by addView, which needs parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout._com_yy_xiufengcamera_ui_zpjcmi8_activity_ztdycf5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding bind(@NonNull View rootView) {
        // A null lookup means the inflated tree has no view with this id; bind throws with the
        // id's resource name.
        @Nullable TextView tvText = rootView.findViewById(R.id.tv_text);
        if (tvText == null) {
            @NonNull String missingId = rootView.getResources().getResourceName(R.id.tv_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast fails with ClassCastException unless rootView is a LinearLayout.
        return new ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding((LinearLayout) rootView, tvText);
    }
}
