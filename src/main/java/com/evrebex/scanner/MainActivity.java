/*
 * Main screen: it applies the stored language before anything is inflated, shows the app name in a
 * custom action bar title, asks for storage read and write access on every create, and wires four
 * rows to the screens they start.
 */
package com.evrebex.scanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.scanlibrary.Helper.LocaleHelper;

/**
 * The main screen: one row each for Scan Image, PDF to text, the PDF reader and Settings. It asks
 * for the storage access that those screens need.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every string and layout this screen loads comes in the stored
        // language; the second argument is only the fallback used when none is stored.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Shows only the custom view, which is attached before tvTitle is looked up, so
        // findViewById can find the title inside it.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        AppCompatTextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(R.string.app_name);
        // The request does not wait for an answer: the rows are wired straight after, whatever the
        // user chooses.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        openOnClick(R.id.scanimage, Animate_activity.class);
        openOnClick(R.id.pdftotext, Pdftotext.class);
        openOnClick(R.id.pdfreader, PdfReader_activity.class);
        openOnClick(R.id.settings, Settings_activity.class);
    }

    /**
     * Each row starts its screen with an explicit intent; screen is final so the anonymous
     * listener can capture it.
     */
    private void openOnClick(int rowId, final Class<?> screen) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
