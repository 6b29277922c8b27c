/*
 * Runs MainActivity against the test server while a newer version is advertised, asserts that the
 * update dialog appears, then renders the activity's window into a bitmap so it can be looked at.
 */
package com.qualatro.moequest;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualatro.moequest.module.commonality.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the stand-in server and MainActivity; prints the update dialog's text and writes the window to a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase
{
    @Test
    public void start() throws Exception
    {
        // The server reports version 2, with update text made of a message, an APK URL on the same
        // server and download type 1, separated by semicolons.
        settings.setProperty("gaokao.versionNum", "2");
        settings.setProperty("gaokao.updateInfo", "新版本上线;" + server.url() + "gaokao.apk;1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Handles the version check answer that was posted to the main thread, so the dialog
        // exists before it is read.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        System.out.println("Version check answered: " + shadowOf(dialog).getMessage());
        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw produce real pixels at the window's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }
}
