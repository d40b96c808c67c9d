package com.zenvivel.dtcommon.utils;

/**
 * Holds the permission popup that is showing: b is the shared holder, a the popup.
 */
public class f {
    public static f b;
    public PermissionPopup a;
}
