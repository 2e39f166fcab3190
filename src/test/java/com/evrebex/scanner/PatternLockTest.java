/*
 * Drives the pattern lock through the screens that own it. Settings' switch opens the set-up
 * screen while the lock is off and the disable screen while it is on. The extra row opens the
 * change screen, and the launcher leads to the unlock screen while a pattern is set. Results are
 * read from AppSharedPrefrence, where the tests expect a drawn pattern stored as the string of its
 * dot numbers. The helpers build on each other, so a test reaches any state by replaying the
 * user's steps from the launcher.
 */
package com.evrebex.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pattern lock turned on, unlocked at start, changed and turned off from Settings. */
public class PatternLockTest extends AppTest {
    /**
     * The top row from left to right, then down to the middle of the right column, which is stored
     * as 0125.
     */
    static final int[] PATTERN = {0, 1, 2, 5};
    /**
     * The bottom row, then up to the same last dot, so it differs from PATTERN though both have
     * four dots.
     */
    static final int[] OTHER = {6, 7, 8, 5};

    /** The main screen, reached from the start with the lock drawn open when it is on. */
    static Activity mainScreen() {
        Activity screen = start();
        // With the lock on, start lands on GETPasswordActivity, and drawing PATTERN opens the main
        // screen, so these helpers assume any lock that is on was set to PATTERN.
        if (screen instanceof GETPasswordActivity) {
            draw((PatternLockView) screen.findViewById(R.id.enter_patter_lock), PATTERN);
            screen = next(MainActivity.class);
        }
        return screen;
    }

    static Settings_activity openSettings() {
        click(mainScreen(), R.id.settings);
        return next(Settings_activity.class);
    }

    /** Turning the lock on from the start: switch on, draw, Save, draw again, Confirm. */
    static void turnOnLock(int... pattern) {
        click(openSettings(), R.id.switchh);
        Patternlock_activity lock = next(Patternlock_activity.class);
        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view), pattern);
        click(lock, R.id.save_Pattern);
        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view2), pattern);
        click(lock, R.id.save_Pattern2);
    }

    private static AppSharedPrefrence prefs() {
        return new AppSharedPrefrence(RuntimeEnvironment.getApplication());
    }

    @Test
    public void turnOnSavesTheConfirmedPattern() {
        click(openSettings(), R.id.switchh);
        Patternlock_activity lock = next(Patternlock_activity.class);
        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view), PATTERN);
        click(lock, R.id.save_Pattern);
        // After a valid first drawing, the second view and its button appear and the heading reads
        // the Confirm string.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.patter_lock_view2).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.save_Pattern2).getVisibility());
        assertEquals(lock.getString(R.string.Confirm), ((TextView) lock.findViewById(R.id.profile_name)).getText().toString());
        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view2), PATTERN);
        click(lock, R.id.save_Pattern2);
        next(MainActivity.class);
        // The tests read PAttern as lock on and dana as lock off; the confirmed and saved patterns
        // both hold the dot string.
        assertEquals("PAttern", prefs().getComman());
        assertEquals("0125", prefs().getconfirmPattern());
        assertEquals("0125", prefs().getSavePattern());
    }

    @Test
    public void turnOnRefusesShortOrMismatchedPatternsAndCancels() {
        click(openSettings(), R.id.switchh);
        Patternlock_activity lock = next(Patternlock_activity.class);
        // Three dots are refused with a toast, and the confirm view stays INVISIBLE rather than
        // GONE.
        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view), 0, 1, 2);
        click(lock, R.id.save_Pattern);
        assertEquals("Connect at least 4 dots. Try Again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.patter_lock_view2).getVisibility());

        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view), PATTERN);
        click(lock, R.id.save_Pattern);
        // A confirming drawing that differs keeps the screen open and leaves the lock off.
        draw((PatternLockView) lock.findViewById(R.id.patter_lock_view2), OTHER);
        click(lock, R.id.save_Pattern2);
        assertEquals("Please Enter Correct Pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        assertEquals("dana", prefs().getComman());

        click(lock, R.id.cancel);
        assertTrue(lock.isFinishing());
        // Cancel also starts Settings, which next picks up here.
        click(next(Settings_activity.class), R.id.switchh);
        lock = next(Patternlock_activity.class);
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        // Back, too, starts Settings, as the intent checked here shows.
        opened(Settings_activity.class);
    }

    @Test
    public void unlockAtStartOpensMainScreenOnlyForTheRightPattern() {
        turnOnLock(PATTERN);
        GETPasswordActivity unlock = (GETPasswordActivity) start();
        // A wrong pattern is refused on drawing alone, with no button press, and the unlock screen
        // stays open.
        draw((PatternLockView) unlock.findViewById(R.id.enter_patter_lock), OTHER);
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        draw((PatternLockView) unlock.findViewById(R.id.enter_patter_lock), PATTERN);
        next(MainActivity.class);

        unlock = (GETPasswordActivity) start();
        // Back from the unlock screen starts the home screen rather than returning to an earlier
        // screen.
        unlock.onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void changePatternReplacesTheOldOne() {
        turnOnLock(PATTERN);
        Settings_activity settings = openSettings();
        // With the lock on, Settings shows the switch checked and the extra row visible.
        assertTrue(((Switch) settings.findViewById(R.id.switchh)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.extra).getVisibility());
        click(settings, R.id.extra);
        ChangePassContainer change = next(ChangePassContainer.class);
        PatternLockView view = change.findViewById(R.id.patter_lock_view);
        // One view serves both steps: the old pattern is checked by save_Pattern, then the new one
        // is saved by save_Pattern2.
        draw(view, OTHER);
        click(change, R.id.save_Pattern);
        assertEquals("Wrong Pattern", ShadowToast.getTextOfLatestToast());

        draw(view, PATTERN);
        click(change, R.id.save_Pattern);
        assertEquals(View.VISIBLE, change.findViewById(R.id.save_Pattern2).getVisibility());
        draw(view, OTHER);
        click(change, R.id.save_Pattern2);
        assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
        next(MainActivity.class);

        // After the change only OTHER unlocks.
        GETPasswordActivity unlock = (GETPasswordActivity) start();
        draw((PatternLockView) unlock.findViewById(R.id.enter_patter_lock), PATTERN);
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        draw((PatternLockView) unlock.findViewById(R.id.enter_patter_lock), OTHER);
        next(MainActivity.class);
    }

    @Test
    public void turnOffNeedsTheRightPattern() {
        turnOnLock(PATTERN);
        // A change drawn but not saved leaves the confirmed pattern in force.
        click(openSettings(), R.id.extra);
        ChangePassContainer change = next(ChangePassContainer.class);
        // The old pattern is accepted and a new one drawn, but cancel leaves PATTERN as the one
        // the disable screen asks for.
        draw((PatternLockView) change.findViewById(R.id.patter_lock_view), PATTERN);
        click(change, R.id.save_Pattern);
        draw((PatternLockView) change.findViewById(R.id.patter_lock_view), OTHER);
        click(change, R.id.cancel);
        click(next(Settings_activity.class), R.id.switchh);
        DisablePass_activity disable = next(DisablePass_activity.class);
        PatternLockView view = disable.findViewById(R.id.patter_lock_view);
        // The disable screen refuses OTHER with a toast and stays open; PATTERN turns the lock off
        // and returns to Settings with the switch off and extra GONE.
        draw(view, OTHER);
        click(disable, R.id.save_Pattern);
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(disable.isFinishing());
        draw(view, PATTERN);
        click(disable, R.id.save_Pattern);
        Settings_activity settings = next(Settings_activity.class);
        assertFalse(((Switch) settings.findViewById(R.id.switchh)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.extra).getVisibility());
        // With the lock off, the launcher leads straight to MainActivity.
        assertTrue(start() instanceof MainActivity);
    }
}
