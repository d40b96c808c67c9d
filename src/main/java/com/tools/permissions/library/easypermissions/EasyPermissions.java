/*
 * A bridge between the app and the pub.devrel easypermissions library. Checks are passed to the
 * library, while request results are split here and delivered to any receiver that implements
 * DOPermissionsCallbacks.
 */
package com.tools.permissions.library.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tools.permissions.library.DOPermissions;

import java.util.ArrayList;

/**
 * Permission checks handed on to pub.devrel easypermissions, and results handed on to the
 * receivers' DOPermissionsCallbacks.
 */
public class EasyPermissions {

    /** True when every one of perms is held. */
    public static boolean hasPermissions(Context context, String... perms) {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, perms);
    }

    /** Splits the results into granted and denied and reports each non-empty list. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        // Pairs permissions[i] with grantResults[i], and any value other than PERMISSION_GRANTED
        // counts as denied. For example, {A, B, C} with {0, -1, 0} gives granted [A, C] and denied
        // [B].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers of other types are skipped. Every callback receiver gets the same list
        // objects, granted first, and an empty permissions array makes no calls.
        for (Object receiver : receivers) {
            if (receiver instanceof DOPermissions.DOPermissionsCallbacks) {
                DOPermissions.DOPermissionsCallbacks callbacks = (DOPermissions.DOPermissionsCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(denied);
                }
            }
        }
    }
}
