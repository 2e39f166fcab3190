/*
 * Base for the app's Robolectric tests. Helpers start the launcher screen, then follow each intent
 * the app starts by building that activity through its full lifecycle. They drive views with
 * clicks, list taps, dialog choices and drawn patterns. Every helper that acts runs the main
 * looper afterwards, so posted work, dialogs and started activities are in place before the next
 * assertion. Started intents are read from the application shadow's queue, and each next, opened
 * or shared call takes one intent off it.
 */
package com.evrebex.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import io.paperdb.Paper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives the app as a user does: from the launcher's start, through the screens each action opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void clearPaper() {
        // Paper keeps its books in static fields, which outlive one test's app.
        Paper.init(RuntimeEnvironment.getApplication());
        // Destroying the default book removes stored values such as the language, so each test
        // starts from the defaults.
        Paper.book().destroy();
    }

    /** Starts the launcher activity as a launcher does, lets its 2 seconds pass and returns the screen it opens. */
    static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the launcher intent from the package manager, so whichever activity the manifest
        // marks as launcher is the one started.
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The main looper's clock does not move by itself; this advance lets delayed work that the
        // launcher posted fire, so its next screen is queued for next.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return next(Activity.class);
    }

    /** The screen that the app started last, created and shown. */
    static <T extends Activity> T next(Class<T> type) {
        // When nothing was started, show receives null and fails on getComponent rather than
        // returning null.
        return type.cast(show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    private static Activity show(Intent intent) {
        try {
            // Loads the class named by the intent's component, so the real screen class is built
            // and receives this intent as getIntent.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so views are laid out and
            // list rows exist for clicks and taps.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest shown screen of the given class, such as one that recreated itself. */
    static <T extends Activity> T resumed(Class<T> type) {
        T found = null;
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // Keeps the last match in the registry's order and skips activities that are
            // finishing, so an instance being replaced is passed over; null when none matches.
            if (type.isInstance(activity) && !activity.isFinishing()) {
                found = type.cast(activity);
            }
        }
        return found;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, such as started activities, dialogs and toasts.
        ShadowLooper.idleMainLooper();
    }

    /** Asserts that the app's last started screen is of the given class, and returns its intent. */
    static Intent opened(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares class names from the component, so the screen class itself is never loaded; a
        // null intent ends the test with a NullPointerException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Draws a pattern with the finger: down on the first dot, over the others, up on the last. */
    static void draw(PatternLockView view, int... dots) {
        // All events share one down time, which is what ties them into one gesture.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, time, action, dots[i]);
        }
        // dots must not be empty, or the index -1 throws.
        touch(view, time, MotionEvent.ACTION_UP, dots[dots.length - 1]);
    }

    private static void touch(PatternLockView view, long time, int action, int dot) {
        // Dots are numbered row by row on a 3 by 3 grid, and each maps to the centre of its cell.
        // For dot 5, column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5 * width / 3 and y = 1.5 *
        // height / 3. The view must already be laid out, or width and height are 0 and every dot
        // lands on the corner.
        float x = (dot % 3 + 0.5f) * view.getWidth() / 3;
        float y = (dot / 3 + 0.5f) * view.getHeight() / 3;
        MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The shown view under root whose text is the given one, or null. */
    static TextView withText(View root, String text) {
        // isShown excludes a matching view under a hidden parent; contentEquals compares the text
        // of any CharSequence, styled or not.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item must be a File, or the cast throws ClassCastException.
            names.add(((File) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    static void tap(ListView list, int position) {
        // getChildAt counts only rows laid out on screen, so position must be among them; the id
        // is taken from the adapter.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Picks an entry of the latest list dialog, such as View or Share. */
    static void choose(int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item index is passed as the id too, and the list comes from the latest dialog that
        // was shown.
        items.performItemClick(items.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickText(Activity screen, String text) {
        // Throws a NullPointerException when no shown view has the text.
        withText(screen.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The intent that a chooser started last offers to share. */
    static Intent shared() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser intent carries the intent it offers under EXTRA_INTENT, and that inner intent
        // is what the tests check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File only(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        // A missing folder makes listFiles return null, which ends the test with a
        // NullPointerException instead of this assertion.
        assertEquals(1, files.length);
        return files[0];
    }
}
