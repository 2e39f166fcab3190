/*
 * Lets the user draw an unlock pattern twice and, if the two drawings match, stores it and opens
 * MainActivity. One listener serves two PatternLockViews. While isFirstStep is true, each
 * completed drawing on the first view is turned into a string, kept in firstPattern and
 * patternLength, and written to preferences at once. The save button runs showConfirmStep, which
 * reads the stored pattern back, checks its length and swaps in the second view, whose drawings
 * land in confirmPattern for the confirm button to compare. Cancel and Back both return to
 * Settings_activity and close this screen.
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

public class Patternlock_activity extends AppCompatActivity {


    TextView saveButton;
    TextView cancelButton;
    TextView confirmButton;
    TextView profileNameText;
    /**
     * Set only by first-step completions, and each new drawing overwrites it, so the check in
     * showConfirmStep sees the last drawing made before save was pressed.
     */
    int patternLength;
    private PatternLockView patternView;
    private PatternLockView confirmPatternView;
    /**
     * Routes the shared listener's results: true sends them to firstPattern and preferences, false
     * sends them to confirmPattern. Only showConfirmStep clears it, and nothing sets it back to
     * true.
     */
    private boolean isFirstStep;
    private String firstPattern;
    private String confirmPattern;
    private AppSharedPrefrence prefs;
    /**
     * Read from preferences in showConfirmStep just before the confirm button is made visible,
     * then compared in onConfirmClicked.
     */
    private String savedPattern = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en "));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patternlock_activity);
        confirmPatternView = findViewById(R.id.patter_lock_view2);
        isFirstStep = true;
        prefs = new AppSharedPrefrence(Patternlock_activity.this);
        prefs.setSaveData("First");
        saveButton = findViewById(R.id.save_Pattern);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmStep();

            }
        });
        confirmButton = findViewById(R.id.save_Pattern2);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        profileNameText = findViewById(R.id.profile_name);
         patternView = findViewById(R.id.patter_lock_view);
        cancelButton =findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Patternlock_activity.this,Settings_activity.class);
                startActivity(i);
                finish();
            }
        });


        // Only the first view is configured here; the confirm view gets its setup and the listener
        // when the user reaches the second step.
        setupPatternView();
    }
    private void showConfirmStep() {
        // Preferences outlive the activity, so this can also return a pattern saved on an earlier
        // visit. The patternLength check below still requires a drawing made during this visit.
        savedPattern = prefs.getSavePattern();
        Log.d("janeiii", "savePattern: " + (savedPattern != null));
        // patternLength is the length of the string made from the last completed first-step
        // pattern, and the check needs 4 to 9 of them, up to every dot of the 3x3 grid. No
        // pattern drawn yet leaves it at 0, so the toast shows.
        if (savedPattern != null&&patternLength>=4&&patternLength<=9) {
            saveButton.setVisibility(View.INVISIBLE);
            patternView.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmPatternView.setVisibility(View.VISIBLE);
            profileNameText.setText(R.string.Confirm);
            isFirstStep = false;
            // The confirm view only reports drawings from here on, and isFirstStep is already
            // false by then, so they go to confirmPattern.
            setupConfirmView();
        } else {
            Toast.makeText(this, "Connect at least 4 dots. Try Again.", Toast.LENGTH_SHORT).show();
        }
    }


    private void onConfirmClicked() {
        // confirmPattern stays null until a drawing is completed on the second view. equals(null)
        // is false, so pressing confirm before drawing only shows the toast. Both strings come
        // from patternToString on 3x3 views, so the same path gives the same string.
        if (savedPattern.equals(confirmPattern)) {
            // The confirmed pattern goes under its own key, and a fixed marker string is stored
            // alongside it.
            prefs.setconfirmPattern(confirmPattern);
            prefs.setComman("PAttern");
            Intent i=new Intent(Patternlock_activity.this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            Toast.makeText(this, "Please Enter Correct Pattern", Toast.LENGTH_SHORT).show();
        }

    }

    private void setupPatternView() {

        // A side of three dots gives the 3x3 grid that the 4-to-9 length check assumes. The
        // confirm view uses the same count so its strings can be compared with these.
        patternView.setDotCount(3);
        patternView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(getApplicationContext(), R.dimen.pattern_lock_dot_size));
        patternView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getApplicationContext(), R.dimen.pattern_lock_dot_selected_size));
        patternView.setPathWidth((int) ResourceUtils.getDimensionInPx(getApplicationContext(), R.dimen.pattern_lock_path_width));
        patternView.setAspectRatioEnabled(true);
        patternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        patternView.setDotAnimationDuration(150);
        patternView.setPathEndAnimationDuration(100);
        patternView.setCorrectStateColor(ResourceUtils.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        patternView.setInStealthMode(false);
        patternView.setTactileFeedbackEnabled(true);
        patternView.setInputEnabled(true);
        // Both views share this one listener object; isFirstStep decides where each result is
        // stored.
        patternView.addPatternLockListener(patternListener);

    }


    private void setupConfirmView() {


        confirmPatternView.setDotCount(3);
        confirmPatternView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(getApplicationContext(), R.dimen.pattern_lock_dot_size));
        confirmPatternView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getApplicationContext(), R.dimen.pattern_lock_dot_selected_size));
        confirmPatternView.setPathWidth((int) ResourceUtils.getDimensionInPx(getApplicationContext(), R.dimen.pattern_lock_path_width));
        confirmPatternView.setAspectRatioEnabled(true);
        confirmPatternView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        confirmPatternView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        confirmPatternView.setDotAnimationDuration(150);
        confirmPatternView.setPathEndAnimationDuration(100);
        confirmPatternView.setCorrectStateColor(ResourceUtils.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        confirmPatternView.setInStealthMode(false);
        confirmPatternView.setTactileFeedbackEnabled(true);
        confirmPatternView.setInputEnabled(true);
        confirmPatternView.addPatternLockListener(patternListener);

    }


    /**
     * Only onComplete changes state; the other callbacks just log.
     */
    private final PatternLockViewListener patternListener = new PatternLockViewListener() {

        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress: " +
                    progressPattern.size());
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d(getClass().getName(), "Pattern complete: " +
                    pattern.size());


                if (isFirstStep) {
                    // Each completed drawing replaces the stored pattern right away, before save
                    // is pressed. For example, a four-dot L shape gives a four-character string
                    // and patternLength 4.
                    firstPattern = PatternLockUtils.patternToString(patternView, pattern);
                    Log.d("janepattern", "onComplete: " + firstPattern.length());
                    patternLength=firstPattern.length();
                    prefs.setSavePattern(firstPattern);
                } else {
                    // Each new drawing on the confirm view overwrites the previous one, so confirm
                    // compares only the latest.
                    confirmPattern = PatternLockUtils.patternToString(confirmPatternView, pattern);
                }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

    @Override
    public void onBackPressed() {

            // Back does the same as cancel: it opens Settings_activity and finishes, instead of
            // the default return to the previous screen.
            Intent i=new Intent(Patternlock_activity.this, Settings_activity.class);
            startActivity(i);
            finish();

    }


}
