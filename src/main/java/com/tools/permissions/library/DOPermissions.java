/*
 * A lazily created holder for permission requests, plus the callback interface that results are
 * delivered through; getInstance creates it on the first call and returns that one afterwards.
 */
package com.tools.permissions.library;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared permission state: getInstance() is the shared instance, activityRef the activity that
 * asked, held weakly.
 */
public class DOPermissions {
    private static DOPermissions instance;

    /**
     * Held weakly, so holding it does not keep a finished activity alive; get() returns null once
     * the activity has been collected.
     */
    public WeakReference<Activity> activityRef;

    public static DOPermissions getInstance() {
        if (instance == null) {
            instance = new DOPermissions();
        }
        return instance;
    }

    /**
     * Implementers must also provide onRequestPermissionsResult, inherited from ActivityCompat's
     * callback.
     */
    public interface DOPermissionsCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        /** The permissions that were denied. */
        void onPermissionsDenied(@NonNull List<String> perms);

        /** The permissions that were granted. */
        void onPermissionsGranted(ArrayList<String> perms);
    }
}
