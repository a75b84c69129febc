/*
 * View measurements taken from the system resources.
 */
package com.valtavo.lib.util;

import android.content.Context;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** The status bar height in px, 0 when the system does not tell it. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
