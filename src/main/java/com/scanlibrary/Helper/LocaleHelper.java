/*
 * Reads a language code from Paper storage and writes it into the context's resource
 * configuration, so later resource lookups through that context use the chosen locale.
 */
package com.scanlibrary.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import io.paperdb.Paper;

import java.util.Locale;

/**
 * Applies the app language, stored under the Paper key "language", to a screen's context.
 */
public class LocaleHelper {

    /**
     * Sets the saved language, or defaultLanguage when none is saved, on the context's resources
     * and returns the context. It runs in attachBaseContext, before onCreate, so Paper is
     * initialised here.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        Paper.init(context);
        // Paper returns defaultLanguage when the key is absent, and that code becomes the Locale's
        // language.
        Locale locale = new Locale(Paper.book().read("language", defaultLanguage));
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the configuration of the context's own Resources and returns the same context
        // rather than a wrapped one.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
