/*
 * Reaches the first screen through start(), then paints its whole decor view into a bitmap of the
 * view's laid-out size; native graphics mode is what makes draw() put real pixels there.
 */
package com.evrebex.scanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does: the manifest's launcher activity, with its 2-second splash
 * let run. It prints the screen that opens and saves it as target/screenshot.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void startAndSaveScreenshot() throws Exception {
        Activity screen = start();
        System.out.println("The start opened " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // createBitmap throws if the window was laid out with zero width or height.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
