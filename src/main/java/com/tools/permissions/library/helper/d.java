package com.tools.permissions.library.helper;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * Requests permissions for host a through pub.devrel's PermissionHelper.
 */
public class d {
    public Activity a;
    private final PermissionHelper<? extends Activity> helper;

    private d(Activity host) {
        a = host;
        helper = PermissionHelper.newInstance(host);
    }

    public static d c(Activity host) {
        return new d(host);
    }

    public Context b() {
        return helper.getContext();
    }

    /** Whether the system asks for a rationale before requesting perm. */
    public boolean d(String perm) {
        return helper.shouldShowRequestPermissionRationale(perm);
    }

    /** Shows the rationale when needed, then requests perms. */
    public void e(String rationale, String positiveButton, int theme, int requestCode, String... perms) {
        helper.requestPermissions(rationale, positiveButton, b().getString(android.R.string.cancel), theme, requestCode, perms);
    }

    public void a(int requestCode, String... perms) {
        helper.directRequestPermissions(requestCode, perms);
    }
}
