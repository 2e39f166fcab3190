/*
 * Guards entry to MainActivity with the confirmed lock pattern. The stored pattern is read once in
 * onCreate, and each completed drawing is compared with it at once, with no button. On a match,
 * the package name from the "PNA" extra is saved and MainActivity opens; otherwise a toast shows
 * and the user may draw again. Back sends the user to the home screen.
 */
package com.evrebex.scanner;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;

import java.util.List;

public class GETPasswordActivity extends AppCompatActivity {

    PatternLockView patternView;
    private String enteredPattern;
    private AppSharedPrefrence prefs;
    private Intent intent;
    String packageName;
    /**
     * Read only once in onCreate, so this screen does not see a pattern changed elsewhere while it
     * is open.
     */
    private String savedPattern;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpassword);

        prefs = new AppSharedPrefrence(getApplicationContext());
        intent = getIntent();

        // Null if the caller gave no "PNA" extra. Saving null through putString then removes the
        // PackName entry.
        packageName = intent.getStringExtra("PNA");

        savedPattern = prefs.getconfirmPattern();


        patternView = findViewById(R.id.enter_patter_lock);
        setupPatternView();

    }

    private void setupPatternView() {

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

            enteredPattern = PatternLockUtils.patternToString(patternView, pattern);

            // Compares on every completion, so each wrong drawing shows its own toast, and the
            // view keeps taking input after a miss.
            if(savedPattern.equals(enteredPattern))
            {
                Log.e("PKOP2","ABC.....5555555");

                prefs.setPackName(packageName);
                Intent intent =  new Intent(GETPasswordActivity.this , MainActivity.class);
                startActivity(intent);
                finish();
            }
            else {
                Toast.makeText(GETPasswordActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCleared() {
        }
    };



    @Override
    public void onBackPressed() {

        // ACTION_MAIN with CATEGORY_HOME opens the launcher, so back leaves the app instead of
        // going to the previous screen. finish then removes this lock screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only logs which branch ran, API level 23 or lower versus newer, and nothing else here
        // depends on it.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Log.e("MesT","IF True.....1");
        }
        else {
            Log.e("MesT","IF True.....2");
        }
    }
}
