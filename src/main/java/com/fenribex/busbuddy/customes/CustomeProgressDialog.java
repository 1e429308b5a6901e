/*
 * setProgressDialog lays out a horizontal LinearLayout holding a ProgressBar and a TextView, wraps
 * it in an AlertDialog, shows it and shrinks the window to its content. checkDialog tells whether
 * that dialog is still up, and closeDialog dismisses it. closeDialog needs setProgressDialog to
 * have run first, since dialog starts as null.
 */
package com.fenribex.busbuddy.customes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a cancellable, indeterminate "Loading ..." dialog that is built in code, one at a time.
 */
public class CustomeProgressDialog {
    Context mContext;
    private Dialog dialog;
    public CustomeProgressDialog(Context context) {
        this.mContext = context;
    }
    public void setProgressDialog() {
        // A dialog already on screen serves this task too, so that the task that ends first
        // closes the one dialog there is.
        if (checkDialog()) {
            return;
        }

        // 30 px of padding around the content, and the same gap between spinner and text.
        int llPadding = 30;
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(llPadding, llPadding, llPadding, llPadding);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, llPadding, 0);
        progressBar.setLayoutParams(llParam);

        // A fresh params object for the text, so it does not share the spinner's params.
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(mContext);
        tvText.setText("Loading ...");
        tvText.setTextColor(Color.BLACK);
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);
        ll.addView(progressBar);
        ll.addView(tvText);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Cancellable means the back key can close it; checkDialog then returns false, and the
        // next setProgressDialog builds a new dialog.
        builder.setCancelable(true);
        builder.setView(ll);

        dialog = builder.create();
        dialog.show();
        // The window size is changed after show(), so the dialog wraps the spinner and text
        // instead of taking the default width.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public boolean checkDialog() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Needs a prior setProgressDialog, since dialog is null until the first one is built.
     */
    public void closeDialog() {
        dialog.dismiss();
    }
}
