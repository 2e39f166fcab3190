package com.scanlibrary.Helper;

import android.content.Context;
import android.content.res.Configuration;

import io.paperdb.Paper;

import java.util.Locale;

/**
 * Applies the app language, stored under the Paper key "language", to a screen's context.
 */
public class LocaleHelper {

    /**
     * Returns a context whose configuration has the saved language, or defaultLanguage when none
     * is saved. It runs in attachBaseContext, before onCreate, so Paper is initialised here.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        Paper.init(context);
        String language = Paper.book().read("language", defaultLanguage);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
