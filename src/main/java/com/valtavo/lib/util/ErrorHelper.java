/*
 * Turns an error code of the API (1002-1011 in the JSON body, or an HTTP status) into the text the
 * error dialogs show.
 */
package com.valtavo.lib.util;

import android.content.Context;

import com.valtavo.lib.R;

/**
 * A single static switch maps each known code to a string resource read through the given context;
 * several codes share one message, and every other code, including zero or negative ones, gets the
 * generic text.
 */
public final class ErrorHelper {

    private ErrorHelper() {
    }

    /**
     * Example: 1003 falls through to the 1004 case and returns the session message, while 401
     * matches no case and returns something_went.
     */
    public static String getErrorDescription(Context context, int code) {
        switch (code) {
            case 403:
                return context.getString(R.string.error_access_denied);
            case 404:
                return context.getString(R.string.error_not_found);
            case 500:
                return context.getString(R.string.error_server);
            case 1002:
            case 1003:
            case 1004:
                return context.getString(R.string.error_session);
            case 1005:
                return context.getString(R.string.error_code_invalid);
            case 1006:
                return context.getString(R.string.error_code_used);
            // Both 1007 and 1008 give the revoked-licence text.
            case 1007:
            case 1008:
                return context.getString(R.string.error_licence_revoked);
            case 1009:
            case 1010:
            case 1011:
                return context.getString(R.string.error_app_outdated);
            default:
                return context.getString(R.string.something_went);
        }
    }
}
