/*
 * Settings screen for the pattern lock and the app language. The lock switch and its extra rows
 * start from the stored position and mode in AppSharedPrefrence. Toggling the switch hands off to
 * Patternlock_activity or DisablePass_activity and closes this screen. The language code lives in
 * the Paper store under "language" and drives setAppLocale, while the display label is kept in
 * prefs; choosing a language writes both and recreates the activity so the resources reload.
 */
package com.evrebex.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.scanlibrary.Helper.LocaleHelper;

import io.paperdb.Paper;

import java.util.Locale;

public class Settings_activity extends AppCompatActivity {


    TextView pwdText;

    TextView extraText;

    TextView languageText;
    TextView changeLanguageText;
    Switch lockSwitch;
    LinearLayout linearLayout;
    private AppSharedPrefrence prefs;
    View separatorView;
    RelativeLayout relativeLayout;

    @Override
    protected void attachBaseContext(Context newBase) {


        // LocaleHelper wraps the base context, with "en " passed as given as its default language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }

    /**
     * Dialog labels; each index matches a language code in the chooser below (0 en, 1 hi, 2 fr, 3
     * zh, 4 ru).
     */
    String[] languages = {"English (US)", "Hindi (हिंदी)", "French(français)", "Chinese(中文)", "Russian(русский)"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activity);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        AppCompatTextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.Settings);
        prefs = new AppSharedPrefrence(this);

        // A stored position of 1 means the lock was turned on through the switch.
        int n = prefs.getPosition();

        lockSwitch = findViewById(R.id.switchh);
        extraText = findViewById(R.id.extra);
        relativeLayout = findViewById(R.id.relate);
        pwdText = findViewById(R.id.pwd);
        separatorView = findViewById(R.id.view);
        // The lock shows as on only when position is 1 and the stored mode string equals "PAttern"
        // exactly; otherwise the password row, separator and extra layout are hidden.
        if (n == 1 &&
                prefs.getComman().equals("PAttern")) {
            // The switch is set before its listener is attached below, so restoring the saved
            // state does not start another activity.
            lockSwitch.setChecked(true);
            extraText.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);

        } else {
            lockSwitch.setChecked(false);
            extraText.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);

        }
        languageText = findViewById(R.id.language);


        // Paper must be initialised before the book is read.
        Paper.init(this);
        String lan = Paper.book().read("language");
        String language1 = prefs.getlanguage();
        languageText.setText(language1);

        // On first run there is no stored code, so "en" is written, which also keeps setAppLocale
        // from receiving null.
        if (lan == null) {
            Paper.book().write("language", "en");
            languageText.setText(R.string.defaultt);

        }



        setAppLocale(this, Paper.book().read("language"));


        extraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Settings_activity.this, ChangePassContainer.class);
                startActivity(intent);
                // The screen is closed after opening the change-password flow.
                finish();

            }
        });


        linearLayout = findViewById(R.id.linear);
        changeLanguageText = findViewById(R.id.changelanguage);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Select Language
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(Settings_activity.this);
                alt_bld.setTitle("Choose Language");

                // Passing -1 means no row is preselected. Choosing item 2, for example, stores
                // "fr", applies it, saves "French(français)" as the label and recreates the
                // activity.
                alt_bld.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            Paper.book().write("language", "en");
                            setAppLocale(Settings_activity.this, Paper.book().read("language"));
                            prefs.setlanguage(languages[item]);
                            recreate();
                        } else if (item == 1) {
                            Paper.book().write("language", "hi");
                            setAppLocale(Settings_activity.this, Paper.book().read("language"));
                            prefs.setlanguage(languages[item]);
                            recreate();
                        } else if (item == 2) {
                            Paper.book().write("language", "fr");
                            setAppLocale(Settings_activity.this, Paper.book().read("language"));
                            prefs.setlanguage(languages[item]);
                            recreate();
                        } else if (item == 3) {
                            Paper.book().write("language", "zh");
                            setAppLocale(Settings_activity.this, Paper.book().read("language"));
                            prefs.setlanguage(languages[item]);
                            recreate();
                        } else if (item == 4) {
                            Paper.book().write("language", "ru");
                            setAppLocale(Settings_activity.this, Paper.book().read("language"));
                            prefs.setlanguage(languages[item]);
                            recreate();
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.show();
            }
        });
        // Sets the label again from prefs, replacing the default text set on first run.
        String lang = prefs.getlanguage();
        languageText.setText(lang);
        lockSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (lockSwitch.isChecked()) {
                    // Turning the switch on stores position 1 before handing off to
                    // Patternlock_activity; the visibility calls after finish still run while the
                    // screen closes.
                    prefs.setPosition(1);
                    lockSwitch.setEnabled(true);

                    Intent intent = new Intent(Settings_activity.this, Patternlock_activity.class);
                    startActivity(intent);
                    finish();

                    extraText.setVisibility(View.VISIBLE);
                    separatorView.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    // Turning the switch off goes to DisablePass_activity and then sets the rows
                    // from the stored position: hidden if it is 0, and shown again with position 1
                    // stored otherwise.
                    Intent intent = new Intent(Settings_activity.this, DisablePass_activity.class);
                    startActivity(intent);
                    finish();

                    if (prefs.getPosition() == 0) {
                        extraText.setVisibility(View.GONE);
                        Log.d("devlog3", "onCheckedChanged: done");
                        separatorView.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.GONE);
                    } else {
                        Log.d("devlog4", "onCheckedChanged: done");
                        prefs.setPosition(1);
                        lockSwitch.setEnabled(true);
                        Log.d("devlog5", "onCheckedChanged: done");
                        extraText.setVisibility(View.VISIBLE);
                        separatorView.setVisibility(View.VISIBLE);
                        Log.d("devlog6", "onCheckedChanged: done");
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    private boolean setAppLocale(Context context, String language) {
        // Builds a Locale from the bare code, makes it the JVM default and writes it into the
        // resources' configuration; the return value is always true and the calls shown ignore it.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity before the default back handling finishes this screen.
        startActivity(new Intent(Settings_activity.this, MainActivity.class));
        super.onBackPressed();
    }
}
