/*
 * Wraps a context so that its resources use the English locale (the key_eng setting).
 */
package com.valtavo.lib.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Context applyEnglishLocale(Context context) {
        Locale.setDefault(Locale.ENGLISH);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(configuration);
    }
}
