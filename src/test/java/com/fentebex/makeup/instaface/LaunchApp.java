/*
 * Runs the launcher through StarterActivityTest.startAnswering with every permission granted,
 * draws its decor view into an ARGB bitmap and writes that as a PNG. It then prints whether the
 * facial file was prepared, whether the Venus folder remains and whether the loading dialog still
 * shows. It asserts nothing; the output is for a person to read.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the launcher as a user would, granting the permissions it
 * asks for, lets it prepare the facial files and writes its screen to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // startAnswering idles the main looper before it returns, so file preparation has run
        // before the screen is drawn.
        StarterActivity activity = StarterActivityTest.startAnswering(android.content.pm.PackageManager.PERMISSION_GRANTED);
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen written to " + png);
        File files = activity.getFilesDir();
        // The granted path shows a loading dialog, as StarterActivityTest checks, so
        // getLatestDialog is non-null here.
        System.out.println("frontalface.xml in " + files + ": " + new File(files, "frontalface.xml").exists()
                + "; Venus folder left: " + new File(files, "Venus").exists()
                + "; loading dialog showing: " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
