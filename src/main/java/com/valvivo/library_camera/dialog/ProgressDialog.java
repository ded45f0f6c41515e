/*
 * Builds a dialog that shows a message beside a spinning image, using the library's progress
 * dialog theme. The nested Builder collects a message and a cancelable flag, and create() then
 * makes the dialog, inflates view_progress, fills its message text, starts a rotation on its image
 * and adds that view as full-size content. setMessage must be called before create(), because
 * create() calls toString() on the stored message.
 */
package com.valvivo.library_camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivo.library_camera.R;

public class ProgressDialog extends Dialog {

    /**
     * Uses the library's progress dialog theme; the second constructor accepts any theme resource
     * instead.
     */
    public ProgressDialog(Context context) {
        this(context, R.style.Theme_ProgressDialog);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;

        private CharSequence mMessage;

        private boolean mCancelable;

        public Builder(Context context) {
            mContext = context;
        }

        public void setMessage(String message) {
            mMessage = message;
        }

        public void setCancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        public ProgressDialog create() {
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(mCancelable);
            // Touching outside the window dismisses the dialog only when it is cancelable;
            // otherwise the dialog keeps its default for outside touches.
            if (mCancelable) {
                progressDialog.setCanceledOnTouchOutside(true);
            }
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent, so the layout params given to addContentView below decide
            // its size.
            final View progressView = inflater.inflate(R.layout.view_progress, null);
            TextView localTextView = progressView.findViewById(R.id.message);
            final ImageView loadingImage = progressView.findViewById(R.id.img_loading);
            localTextView.setText(mMessage.toString());
            // 加载动画
            final Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.ani_rotate);
            // 使用ImageView显示动画
            // 添加匀速转动动画
            LinearInterpolator lin = new LinearInterpolator();
            // The linear interpolator keeps the rotation at an even speed from start to end of
            // each turn.
            animation.setInterpolator(lin);
            loadingImage.startAnimation(animation);

            progressDialog.addContentView(progressView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return progressDialog;
        }
    }

}
