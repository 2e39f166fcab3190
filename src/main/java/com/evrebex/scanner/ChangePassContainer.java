/*
 * Lets the user replace the confirmed lock pattern in two steps on one pattern view. First, each
 * drawing is kept in oldPattern, and a tap on the verify button checks it against the stored
 * confirmPattern. On a match the screen swaps its buttons and title, and isVerifyingOld turns
 * false, so later drawings go to newPattern and are also written as the saved Pattern. Tapping
 * save then copies that pattern to confirmPattern, sets Comman to "PAttern" and opens
 * MainActivity. Cancel and back both return to Settings_activity.
 */
package com.evrebex.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.scanlibrary.Helper.LocaleHelper;

import java.util.List;

public class ChangePassContainer extends AppCompatActivity {

    /**
     * Holds the last completed drawing after verification. The listener also writes it to the
     * Pattern key on every completion.
     */
    private String newPattern;
    private String oldPattern;
    private PatternLockView oldPatternView;
    private PatternLockView newPatternView;
    /**
     * Decides which field patternListener fills with a completed drawing. It is true until the old
     * pattern is verified, and nothing sets it back.
     */
    private boolean isVerifyingOld;
    String savedPattern=null;
    TextView verifyButton, profileName , saveButton , cancelButton;
    private AppSharedPrefrence prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase,"en "));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_container);

        // Both fields are found by the same id, so newPatternView and oldPatternView hold the same
        // view object. The visibility changes in verifyOldPattern all act on that one view.
        newPatternView = findViewById(R.id.patter_lock_view);
        isVerifyingOld = true;
        prefs = new AppSharedPrefrence(getApplicationContext());

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangePassContainer.this, Settings_activity.class);
                startActivity(intent);
                finish();
            }
        });

        saveButton = findViewById(R.id.save_Pattern2);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePassword();
            }
        });

        // verifyOldPattern below replaces this listener with the real check, so the first tap
        // already checks the drawn pattern.
        verifyButton = findViewById(R.id.save_Pattern);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOldPattern();
            }
        });

        profileName = findViewById(R.id.profile_name);

        setupOldPatternView();
        verifyOldPattern();

    }

    /**
     * Only sets verifyButton's click listener, so calling it from onCreate checks nothing. The
     * comparison runs on each later tap.
     */
    private void verifyOldPattern() {

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // oldPattern is whatever the last completed drawing produced. If nothing was
                // drawn, it is null, equals gives false, and the toast shows.
                if(prefs.getconfirmPattern().equals(oldPattern))
                {

                    verifyButton.setVisibility(View.INVISIBLE);
                    oldPatternView.setVisibility(View.INVISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    newPatternView.setVisibility(View.VISIBLE);
                    profileName.setText(R.string.newpattern);

                    // This must flip before setupNewPatternView, so that the next completed
                    // drawing lands in newPattern and not in oldPattern.
                    isVerifyingOld = false;
                    setupNewPatternView();

                }
                else
                {
                    Toast.makeText(ChangePassContainer.this, "Wrong Pattern", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void savePassword() {
            // The listener writes each new drawing to the Pattern key, so after one new drawing
            // this reads back the same string. For example, drawing "0124" stores "0124" there,
            // and the equals check passes.
            savedPattern =prefs.getSavePattern();

            if(savedPattern.equals(newPattern))
            {
                prefs.setconfirmPattern(newPattern);
                // DisablePass_activity sets Comman back to "dana", which is also what getComman
                // returns when the key is unset.
                prefs.setComman("PAttern");
                Toast.makeText(this, "Password Changed", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ChangePassContainer.this , MainActivity.class));
                finish();

            }
            else
            {
                Toast.makeText(this, "Not Confirm", Toast.LENGTH_SHORT).show();
            }
    }

    private void setupOldPatternView() {

        oldPatternView = findViewById(R.id.patter_lock_view);
        // Sets a 3 by 3 grid. patternToString encodes dots by their position in this grid, so
        // every view whose patterns are compared must use the same count.
        oldPatternView.setDotCount(3);
        oldPatternView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        oldPatternView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        oldPatternView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        oldPatternView.setAspectRatioEnabled(true);
        oldPatternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        oldPatternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        oldPatternView.setDotAnimationDuration(150);
        oldPatternView.setPathEndAnimationDuration(100);
        oldPatternView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.colorAccent));
        oldPatternView.setInStealthMode(false);
        oldPatternView.setTactileFeedbackEnabled(true);
        oldPatternView.setInputEnabled(true);
        // The same listener object serves both steps, and isVerifyingOld decides which field it
        // fills.
        oldPatternView.addPatternLockListener(patternListener);

    }

    private void setupNewPatternView() {

        newPatternView.setDotCount(3);
        newPatternView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        newPatternView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        newPatternView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        newPatternView.setAspectRatioEnabled(true);
        newPatternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        newPatternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        newPatternView.setDotAnimationDuration(150);
        newPatternView.setPathEndAnimationDuration(100);
        newPatternView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.colorPrimaryDark));
        newPatternView.setInStealthMode(false);
        newPatternView.setTactileFeedbackEnabled(true);
        newPatternView.setInputEnabled(true);
        newPatternView.addPatternLockListener(patternListener);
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
            if (isVerifyingOld) {
                oldPattern = PatternLockUtils.patternToString(oldPatternView, pattern);
            } else {
                newPattern = PatternLockUtils.patternToString(newPatternView, pattern);
                // Writes Pattern on every completion, so savePassword compares against the latest
                // drawing.
                prefs.setSavePattern(newPattern);
            }
        }

        @Override
        public void onCleared() {
        }
    };

    @Override
    public void onBackPressed() {
        // Back works like cancel: it opens settings and finishes this screen, so the screen does
        // not stay on the stack.
        startActivity(new Intent(ChangePassContainer.this,Settings_activity.class));
        finish();
    }
}//end of class
