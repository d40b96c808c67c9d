package com.zenvivel.dtcommon.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvivel.dtcommon.R;

/**
 * The rating dialog: the caller builds a from b and c. Each button closes it; the back key
 * cancels it with d(false).
 */
public class i {
    public AlertDialog a;
    public AlertDialog.Builder b;
    public View c;

    public i(Activity activity, a callback) {
        b = new AlertDialog.Builder(activity);
        c = LayoutInflater.from(activity).inflate(R.layout.dialog_thumbup, null);
        c.findViewById(R.id.thumbup_rate).setOnClickListener(v -> {
            a.dismiss();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                //不允许打开应用市场处理
            }
            callback.a();
        });
        c.findViewById(R.id.thumbup_later).setOnClickListener(v -> {
            a.dismiss();
            callback.b();
        });
        c.findViewById(R.id.thumbup_never).setOnClickListener(v -> {
            a.dismiss();
            callback.c();
        });
        b.setOnCancelListener(dialog -> callback.d(false));
    }

    public interface a {
        void a();

        void b();

        void c();

        void d(boolean hasBack);
    }
}
