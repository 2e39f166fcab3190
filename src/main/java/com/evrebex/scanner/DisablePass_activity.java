/*
 * Turns the pattern lock off after the user draws the confirmed pattern and taps the save button.
 * While isCapturing is true, patternListener keeps each completed drawing in enteredPattern.
 * verifyPattern compares that drawing with confirmPattern. On a match it resets Comman to "dana"
 * and Position to 0, then returns to Settings_activity. A mismatch only shows a toast and leaves
 * the screen open for another try, and cancel and back both return to settings.
 */
package com.evrebex.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.scanlibrary.Helper.LocaleHelper;

import java.util.List;

/**
 * Turns the pattern lock off once the drawn pattern matches the confirmed one stored under
 * "confirmPattern".
 */
public class DisablePass_activity extends AppCompatActivity {
    /**
     * Each completed drawing overwrites it, so only the last one is compared.
     */
    private String enteredPattern;
    private PatternLockView patternView;
    /**
     * Set to false only after a successful match; after that, further drawings are ignored.
     */
    private boolean isCapturing;
    TextView saveButton , cancelButton , profileName;
    private AppSharedPrefrence prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase,"en "));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_pass_activity);
        isCapturing = true;

        prefs = new AppSharedPrefrence(getApplicationContext());

        profileName = findViewById(R.id.profile_name);
        profileName.setText(R.string.drawpattern);
        saveButton = findViewById(R.id.save_Pattern);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPattern();
            }
        });

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DisablePass_activity.this, Settings_activity.class);
                startActivity(intent);
                finish();
            }
        });

        patternView = findViewById(R.id.patter_lock_view);
        setupPatternView();
    }

    /**
     * Runs when the save button is tapped, not when a drawing completes, so the user can redraw
     * any number of times before the check.
     */
    private void verifyPattern() {
        // getconfirmPattern() can be null, which makes this call throw; enteredPattern stays null
        // until a pattern is drawn.
        if(prefs.getconfirmPattern().equals(enteredPattern))
        {
           // "dana" is the same value getComman returns on a fresh install, so this setting reads
           // as it did before a pattern was set.
           prefs.setComman("dana");
            isCapturing = false;
            // Position returns to 0, the same default that getPosition gives.
            prefs.setPosition(0);
            startActivity(new Intent(DisablePass_activity.this,Settings_activity.class));
            finish();
        }
        else    {
            Toast.makeText(this, "Wrong pattern", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupPatternView() {

        // Must stay 3, like the grid used when the pattern was set, because patternToString
        // encodes dots by grid position.
        patternView.setDotCount(3);
        patternView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        patternView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        patternView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        patternView.setAspectRatioEnabled(true);
        patternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        patternView.setDotAnimationDuration(150);
        patternView.setPathEndAnimationDuration(100);
        patternView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.colorAccent));
        patternView.setInStealthMode(false);
        patternView.setTactileFeedbackEnabled(true);
        patternView.setInputEnabled(true);
        patternView.addPatternLockListener(patternListener);

    }

    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // Logs every completion, including the ones ignored once isCapturing is false.
            Log.d(getClass().getName(), "Pattern complete");
            if (isCapturing) {
                enteredPattern = PatternLockUtils.patternToString(patternView, pattern);
            }
        }

        @Override
        public void onCleared() {
        }
    };

    @Override
    public void onBackPressed() {
        // Back works like cancel: it opens settings and finishes this screen.
        startActivity(new Intent(DisablePass_activity.this,Settings_activity.class));
        finish();
    }
}
