/*
 * A rating prompt with three buttons wired in the constructor to Callback; the caller must set
 * dialog from builder before any tap.
 */
package com.zenvivel.dtcommon.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvivel.dtcommon.R;

/**
 * The rating dialog: the caller builds dialog from builder and view. Each button closes it; the
 * back key cancels it with onCancel(false).
 */
public class ThumbupDialog {
    public AlertDialog dialog;
    public AlertDialog.Builder builder;
    public View view;

    public ThumbupDialog(Activity activity, Callback callback) {
        builder = new AlertDialog.Builder(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_thumbup, null);
        view.findViewById(R.id.thumbup_rate).setOnClickListener(v -> {
            dialog.dismiss();
            try {
                // Opens the store page for this app's own package. Any exception, such as no app
                // handling the market scheme, is swallowed, and onRate still follows.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                //不允许打开应用市场处理
            }
            callback.onRate();
        });
        view.findViewById(R.id.thumbup_later).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onLater();
        });
        view.findViewById(R.id.thumbup_never).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onNever();
        });
        // Set on the builder, so it applies to dialogs built from it afterwards. dismiss() does
        // not fire it, so only a cancel, such as the back key, reports onCancel.
        builder.setOnCancelListener(d -> callback.onCancel(false));
    }

    public interface Callback {
        void onRate();

        void onLater();

        void onNever();

        void onCancel(boolean hasBack);
    }
}
