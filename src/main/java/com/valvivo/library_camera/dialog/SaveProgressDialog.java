/*
 * Builds a dialog holding a circular progress bar whose value callers set while work runs.
 * Builder.create() makes the dialog with the chosen cancelable setting, inflates layout_progress,
 * stores the inflated view on the new dialog and adds it as full-size content. setProgress later
 * finds the bar inside that stored view and passes the value on.
 */
package com.valvivo.library_camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvivo.library_camera.R;
import com.valvivo.library_camera.view.CircleProgressbar;

public class SaveProgressDialog extends Dialog {

    public SaveProgressDialog(Context context) {
        this(context, R.style.Theme_ProgressDialog);
    }

    public SaveProgressDialog(Context context, int theme) {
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

        public SaveProgressDialog create() {
            SaveProgressDialog progressDialog = new SaveProgressDialog(mContext);
            progressDialog.setCancelable(mCancelable);
            // Cancelable dialogs also close on touches outside their window.
            if (mCancelable) {
                progressDialog.setCanceledOnTouchOutside(true);
            }
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Kept on the dialog so its setProgress updates its own bar.
            progressDialog.progressView = inflater.inflate(R.layout.layout_progress, null);

            progressDialog.addContentView(progressDialog.progressView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return progressDialog;
        }
    }

    /**
     * Package-private so the nested Builder can assign it; it stays null until create() runs.
     */
    View progressView;

    /**
     * Does nothing on a dialog that no Builder created.
     */
    public void setProgress(int progress) {
        // The bar is looked up again on every call, and the value reaches CircleProgressbar
        // unchanged, with no clamping here.
        if (progressView != null) {
            ((CircleProgressbar) progressView.findViewById(R.id.progress_bar)).setProgress(progress);
        }
    }

}
