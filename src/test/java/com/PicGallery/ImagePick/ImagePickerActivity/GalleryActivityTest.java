/*
 * Drives the image picker under Robolectric, starting from the launcher's own gallery button.
 * @Before writes three photos to Pictures/Trip and captures the intent the button started; each
 * test builds a GalleryActivity from it or from a hand-made intent. Tests tap grid positions,
 * press done or back, and read the result code and the "selectedImages" list. The first test feeds
 * the result back to the launcher to check which editor opens.
 */
package com.PicGallery.ImagePick.ImagePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.PicGallery.ImagePick.modelForImagePicker.Image;
import com.drarerel.youcammakeup.youcamselfie.R;
import com.fentebex.makeup.instaface.MainMakeupActivity;
import com.fentebex.makeup.instaface.StarterActivity;
import com.fentebex.makeup.instaface.StarterActivityTest;
import com.fentebex.makeup.instaface.libapi.MyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private final File trip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
    private StarterActivity starter;
    private Intent pick;

    /** Three photos, a newest; the launcher opened on them and its gallery button pressed. */
    @Before
    public void photosAndLauncher() throws Exception {
        trip.mkdirs();
        String[] names = {"a.jpg", "b.jpg", "c.png"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(trip, names[i]);
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each photo is 10 seconds older than the one before, so a.jpg is newest, then b.jpg,
            // then c.png; the taps below count on that order.
            file.setLastModified(1_000_000_000_000L - i * 10_000L);
        }
        starter = StarterActivityTest.startAnswering(PackageManager.PERMISSION_GRANTED);
        starter.findViewById(R.id.ivGallery).performClick();
        pick = shadowOf(starter).getNextStartedActivityForResult().intent;
        // Empties the queue of plainly started activities, so a test's later
        // getNextStartedActivity sees only what its own steps start.
        while (shadowOf(starter).getNextStartedActivity() != null) {
        }
    }

    private static void tap(GalleryActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gvImages);
        grid.performItemClick(null, position, position);
    }

    private static ArrayList<Image> picked(Activity gallery) {
        return shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("selectedImages");
    }

    @Test
    public void twoPhotosOfAFolderOpenTheMakeupEditorOnTheLast() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        assertEquals("Album", gallery.getTitle());
        // Position 0 of the album list opens the Trip folder, and the title changes to the
        // selection prompt.
        tap(gallery, 0);
        assertEquals("Tap to select images", gallery.getTitle());
        // Inside a folder, position 0 is the camera tile, as shoot shows, so taps 1 and 2 pick
        // a.jpg and b.jpg, and the editor opens on b.jpg, the last one.
        tap(gallery, 1);
        tap(gallery, 2);
        gallery.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(2, picked(gallery).size());
        // Hands the picker's result to the launcher as the answer to its own request, which is
        // what opens the editor.
        shadowOf(starter).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        Intent editor = shadowOf(starter).getNextStartedActivity();
        assertEquals(MainMakeupActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("PH_COSPLAY", editor.getStringExtra("CoMode"));
        assertEquals(new File(trip, "b.jpg").getPath(), MyData.uri);
    }

    @Test
    public void backingOutOpensNothing() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        tap(gallery, 0);
        // Inside a folder, back only returns to the album list; a second back finishes with
        // RESULT_CANCELED.
        gallery.onBackPressed();
        assertEquals("Album", gallery.getTitle());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        shadowOf(starter).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(starter).getNextStartedActivity());
    }

    /** Opens a folder, takes a photo through its camera tile and comes back with it. */
    private static void shoot(GalleryActivity gallery) throws Exception {
        tap(gallery, 0);
        // The first tap opens the folder and the second hits its camera tile.
        tap(gallery, 0);
        Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a small JPEG where the gallery told the camera to save, then answers RESULT_OK
        // with no data, so the gallery has to read its own output uri.
        try (OutputStream out = gallery.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void theCameraTilesPhotoComesBackSelectedUnlessTheSelectionIsFull() throws Exception {
        // Ten passed images already fill the default limit, so the new shot is refused with a
        // toast and the gallery stays open; the files need not exist.
        ArrayList<Image> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(new Image(new File(trip, i + ".jpg").getPath()));
        }
        GalleryActivity full = Robolectric.buildActivity(GalleryActivity.class, new Intent(pick).putExtra("selectedImages", ten)).setup().get();
        shoot(full);
        assertEquals("You can select up to 10 images", ShadowToast.getTextOfLatestToast());
        assertFalse(full.isFinishing());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        shoot(gallery);
        assertTrue(gallery.isFinishing());
        String path = picked(gallery).get(0).getPath();
        // With room left, the shot is saved under DCIM/Camera, comes back as the first pick, and
        // the gallery finishes at once.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/DCIM/Camera/"));
    }

    @Test
    public void selectionKeepsToTheLimitAndStartsFromThePassedImages() {
        ArrayList<Image> before = new ArrayList<>();
        before.add(new Image(new File(trip, "c.png").getPath()));
        Intent intent = new Intent(starter, GalleryActivity.class).putExtra("limit", 2).putExtra("selectedImages", before);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // c.png comes in selected; taps 0 and 1 try to add a.jpg and b.jpg, and the second is
        // refused. Tap 2 drops c.png, which leaves room for b.jpg, so the result is a.jpg then
        // b.jpg.
        tap(gallery, 0);
        tap(gallery, 1);
        assertEquals("You can select up to 2 images", ShadowToast.getTextOfLatestToast());
        tap(gallery, 2);
        tap(gallery, 1);
        gallery.findViewById(R.id.btnDone).performClick();
        assertEquals(new File(trip, "a.jpg").getPath(), picked(gallery).get(0).getPath());
        assertEquals(new File(trip, "b.jpg").getPath(), picked(gallery).get(1).getPath());

        // Mode 1 ends the picker on the first tap.
        GalleryActivity single = Robolectric.buildActivity(GalleryActivity.class, new Intent(starter, GalleryActivity.class).putExtra("mode", 1)).setup().get();
        tap(single, 0);
        assertTrue(single.isFinishing());
    }
}
