/*
 * Shows the splash layout, applies the saved UI language and, after two seconds, replaces itself
 * with either the password screen or the main screen. The language is kept in Paper storage under
 * "language" and is set to "en" on first run.
 */
package com.evrebex.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.scanlibrary.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.util.Locale;

public class Splash_activity extends AppCompatActivity {

    public static final boolean isAdsEnable = false;
    private final int splashDelayMs = 2000;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);
        Paper.init(this);
        if (Paper.book().read("language") == null)
            Paper.book().write("language", "en");
        String data=Paper.book().read("language");
        setLocale(this,data);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, splashDelayMs);
    }

    private void openNextScreen() {
        // A stored value equal to "PAttern" sends the user to GETPasswordActivity. Anything else
        // goes straight to MainActivity. finish() keeps back from returning to the splash.
        if(new AppSharedPrefrence(this).getComman().equals("PAttern"))
        {
            startActivity(new Intent(this, GETPasswordActivity.class));
            finish();
        }
        else{
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }


    /**
     * Sets the JVM default locale and writes it into this context's resource configuration. The
     * return value is always true.
     */
    private static boolean setLocale(Context context, String language) {
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        return true;
    }

}
