/*
 * Drives start() either with the preferences as found or with a pattern lock stored first. It
 * checks which screen opens, which permissions that screen asked for and the language it saved.
 * The last test clicks each main-screen row in turn and checks the screen it leads to.
 */
package com.evrebex.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start and the main screen. */
public class StartTest extends AppTest {

    @Test
    public void startOpensMainScreenWhenLockIsOff() {
        Activity screen = start();
        assertTrue(screen instanceof MainActivity);
        // assertArrayEquals compares by position, so the request must list read before write.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals("en", Paper.book().read("language"));
    }

    @Test
    public void startOpensLockScreenWhenLockIsOn() {
        AppSharedPrefrence prefs = new AppSharedPrefrence(RuntimeEnvironment.getApplication());
        // Both values are stored before start() so that the launch already sees the lock as on.
        prefs.setconfirmPattern("0124");
        prefs.setComman("PAttern");
        assertTrue(start() instanceof GETPasswordActivity);
    }

    @Test
    public void mainRowsOpenTheirScreens() {
        MainActivity main = (MainActivity) start();
        click(main, R.id.scanimage);
        next(Animate_activity.class);
        click(main, R.id.pdftotext);
        next(Pdftotext.class);
        click(main, R.id.pdfreader);
        next(PdfReader_activity.class);
        click(main, R.id.settings);
        next(Settings_activity.class);
    }
}
