/*
 * Calendar-day helpers.
 */
package com.valtavo.lib.util;

import java.util.Calendar;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True when the timestamp falls on an earlier calendar day than today (local time zone), so a
     * daily counter should start again. 0 (never stored) counts as an earlier day.
     */
    public static boolean isNewDay(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                || (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR));
    }
}
