/*
 * Picks a language in Settings and checks it on the Settings title, the main screen and PDF to
 * text. It then launches the app again to see that the choice is kept, and finally picks item 0 to
 * get the English texts back. The base class clears Paper before the test, so it always begins in
 * the default language.
 */
package com.evrebex.scanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

/** The language chosen in Settings shows on every screen and holds after a restart. */
public class LanguageTest extends AppTest {

    /** Picks a language in the Settings dialog and returns the Settings screen it recreates. */
    private static Settings_activity chooseLanguage(Settings_activity settings, int item) {
        click(settings, R.id.linear);
        choose(item);
        return resumed(Settings_activity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenLanguageShowsOnEveryScreenAndHolds() {
        // Going by the texts asserted, item 2 of the language dialog is French.
        Settings_activity settings = chooseLanguage(PatternLockTest.openSettings(), 2);
        assertEquals("Paramètres", text(settings, R.id.tvTitle));
        assertEquals("French(français)", text(settings, R.id.language));
        settings.onBackPressed();
        MainActivity main = next(MainActivity.class);
        assertEquals("Scanner une image", text(main, R.id.scanimage));
        click(main, R.id.pdftotext);
        assertEquals("PDF en texte", text(next(Pdftotext.class), R.id.tvTitle));

        // A fresh launch builds every screen anew, so the French here can only come from the
        // stored choice.
        main = (MainActivity) start();
        assertEquals("Scanner une image", text(main, R.id.scanimage));
        click(main, R.id.settings);
        // Item 0 brings back the English texts, both on Settings and after another launch.
        settings = chooseLanguage(next(Settings_activity.class), 0);
        assertEquals("Settings", text(settings, R.id.tvTitle));
        assertEquals("Scan Image", text(start(), R.id.scanimage));
    }
}
