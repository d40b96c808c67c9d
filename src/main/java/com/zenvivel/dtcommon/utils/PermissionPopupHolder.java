/*
 * Static, so one popup is reachable from the whole process; the tests reset instance to null
 * between runs.
 */
package com.zenvivel.dtcommon.utils;

/**
 * Holds the permission popup that is showing: instance is the shared holder, popup the popup.
 */
public class PermissionPopupHolder {
    public static PermissionPopupHolder instance;
    public PermissionPopup popup;
}
