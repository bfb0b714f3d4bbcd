/*
 * Lets the user pick image files from external storage and hands them back to the caller. onCreate
 * reads the options from the intent and calls show, which rescans storage and fills the tiles list
 * that the Tiles adapter draws. onTile turns a tap into opening a folder, starting the camera or
 * toggling a selection, and done packs the selected list into the result. All of these share
 * tiles, selected and showingFolders, and every change to them is followed by notifyDataSetChanged
 * so the grid redraws.
 */
package com.PicGallery.ImagePick.ImagePickerActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PicGallery.ImagePick.modelForImagePicker.Image;
import com.drarerel.youcammakeup.youcamselfie.R;
import com.drarerel.youcammakeup.youcamselfie.loadRawFile;
import com.fentebex.makeup.instaface.libapi.SerializableDataTwo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks image files on the device. In folder mode it lists the folders that hold images first,
 * then a folder's images; otherwise all images at once. The selection (at most "limit", one in
 * mode 1) comes back under "selectedImages" with RESULT_OK; back cancels.
 */
public class GalleryActivity extends Activity {
    /**
     * Request code that onActivityResult matches to recognise the camera's reply.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Paths the grid shows, either folders or images depending on showingFolders; a null entry
     * stands for the camera tile.
     */
    private final List<String> tiles = new ArrayList<>();
    private ArrayList<Image> selected;
    private boolean folderMode, showingFolders;
    private int limit;
    private File cameraFile;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_main);
        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra("folderMode", false);
        // Mode defaults to 2, so without extras the limit is 10; mode 1 forces a single pick
        // whatever limit says.
        limit = intent.getIntExtra("mode", 2) == 1 ? 1 : intent.getIntExtra("limit", 10);
        // Images passed in start out selected, so a caller can reopen the picker with an earlier
        // choice.
        selected = intent.getParcelableArrayListExtra("selectedImages");
        if (selected == null) {
            selected = new ArrayList<>();
        }
        adapter = new Tiles();
        GridView grid = (GridView) findViewById(R.id.gvImages);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onTile(tiles.get(position)));
        findViewById(R.id.btnDone).setOnClickListener(v -> done());
        show(null);
    }

    /**
     * Shows the folders (folder mode, no folder given) or the images of the folder, or of all
     * folders when none is given outside folder mode.
     */
    private void show(String folder) {
        List<String> folders = new ArrayList<>();
        // Storage is rescanned on every call, so folders or photos added since the last show
        // appear.
        scan(Environment.getExternalStorageDirectory(), folders);
        tiles.clear();
        showingFolders = folderMode && folder == null;
        setTitle(getIntent().getStringExtra(showingFolders ? "folderTitle" : "imageTitle"));
        if (showingFolders) {
            tiles.addAll(folders);
        } else {
            if (getIntent().getBooleanExtra("showCamera", false)) {
                // The camera tile goes first, and only in the image view, never in the folder
                // list.
                tiles.add(null);
            }
            // With no folder given outside folder mode, the images of every scanned folder are
            // listed one folder after another.
            for (String dir : folder == null ? folders : java.util.Collections.singletonList(folder)) {
                for (SerializableDataTwo pic : loadRawFile.getPicFiles(dir)) {
                    tiles.add(pic.getPath());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Searches depth-first, adding a folder before its subfolders. Hidden folders (names starting
     * with a dot) and folders that can't be listed are skipped together with everything below
     * them.
     */
    private static void scan(File dir, List<String> folders) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        if (!loadRawFile.getPicFiles(dir.getPath()).isEmpty()) {
            folders.add(dir.getPath());
        }
        for (File child : children) {
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                scan(child, folders);
            }
        }
    }

    /**
     * Selection is by path, so a second Image with the same path counts as the same pick; -1 means
     * not selected.
     */
    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void onTile(String tile) {
        // The order of the checks matters. A null tile is the camera, a tap in the folder list
        // opens that folder, and only after that is an image toggled; in single mode a successful
        // pick ends the picker at once.
        if (tile == null) {
            takePhoto();
        } else if (showingFolders) {
            show(tile);
        } else if (indexOf(tile) >= 0) {
            selected.remove(indexOf(tile));
        } else if (select(tile) && limit == 1) {
            done();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false without adding when the limit is reached, which also keeps single mode from
     * finishing.
     */
    private boolean select(String path) {
        if (selected.size() >= limit) {
            Toast.makeText(this, "You can select up to " + limit + " images", Toast.LENGTH_SHORT).show();
            return false;
        }
        selected.add(new Image(path));
        return true;
    }

    private void done() {
        // An empty selection is reported as a cancel rather than as an empty list.
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", selected));
        }
        finish();
    }

    /**
     * Asks the system camera for a photo saved under DCIM/imageDirectory.
     */
    private void takePhoto() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + getIntent().getStringExtra("imageDirectory"));
        dir.mkdirs();
        // The time-stamped name keeps each capture from overwriting an earlier one.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a FileProvider content URI. The authority built from the
        // package name must match a provider the app declares, and the write-permission flag lets
        // the camera app use the URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A zero-length file means the camera wrote nothing. Otherwise the new photo goes through
        // select, so it is refused when the limit is full; on success the picker ends at once.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile.length() > 0 && select(cameraFile.getPath())) {
            done();
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a folder, back returns to the folder list instead of leaving.
        if (folderMode && !showingFolders) {
            show(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Folder and camera tiles are words on colour; an image tile shows the image, framed in blue
     * while selected.
     */
    private class Tiles extends BaseAdapter {
        @Override
        public int getCount() {
            return tiles.size();
        }

        @Override
        public Object getItem(int position) {
            return tiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String tile = tiles.get(position);
            // Tiles are square, each side a third of the screen width.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            if (tile == null || showingFolders) {
                TextView text = new TextView(GalleryActivity.this);
                // A folder label counts its images again each time the tile is bound.
                text.setText(tile == null ? "Camera" : new File(tile).getName() + " (" + loadRawFile.getPicFiles(tile).size() + ")");
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundColor(tile == null ? 0xFFE91E63 : 0xFF455A64);
                text.setLayoutParams(new GridView.LayoutParams(size, size));
                return text;
            }
            ImageView image = new ImageView(GalleryActivity.this);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size, and inSampleSize then shrinks the bitmap
            // to about the tile width. For a 4000-pixel-wide image and 360-pixel tiles, 4000 / 360
            // = 11, which the decoder rounds down to a power of two, 8.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tile, options);
            options.inSampleSize = Math.max(1, options.outWidth / size);
            options.inJustDecodeBounds = false;
            image.setImageBitmap(BitmapFactory.decodeFile(tile, options));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding leaves a strip of background around the image, and that strip is the
            // blue frame when the image is selected.
            image.setPadding(8, 8, 8, 8);
            image.setBackgroundColor(indexOf(tile) >= 0 ? 0xFF1FA9EE : Color.TRANSPARENT);
            image.setLayoutParams(new GridView.LayoutParams(size, size));
            return image;
        }
    }
}
