/*
 * Hosts the photo editor screen and ties the toolbar, seek bar, item bar and extra button to
 * AllEditorView. Each tool runs from startTool to endTool. startTool cancels any open tool and
 * refills the native buffers from the current photo; endTool on cancel copies buffer 1 back into
 * the photo. The static helpers wrap the native buffers, saving and dialogs so the editor views
 * can reach them, and showTipsDialog relies on instance being set in onCreate.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fentebex.makeup.instaface.StarterActivity;
import com.fentebex.makeup.instaface.libapi.AssetData;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.yubitu.android.BestieCam.NativeFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor. It opens on the photo at the intent's "path", and each tool starts from the
 * photo as it is then: every buffer holds it, so cancel puts buffer 1 back. Save writes the photo
 * with its layers as a JPEG into StarterActivity.saveDirectory.
 */
public class Mainactivity extends Activity {
    /**
     * Set in onCreate; the static dialog helper uses it as its context.
     */
    public static Mainactivity instance = null;

    /**
     * TOOL_NAMES and TOOL_MODES are parallel arrays: the button at index i is labelled
     * TOOL_NAMES[i] and starts mode TOOL_MODES[i], so Stickers starts 40. Both must keep the same
     * length and order.
     */
    private static final String[] TOOL_NAMES = {"Crop", "Rotate", "Adjust", "Express", "Splash", "Whiten brush",
            "Blur brush", "Leg taller", "Exposure", "Auto beauty", "Smooth", "Skin whiten", "Reshape", "Slim",
            "Heal", "Filter 1", "Filter 2", "Filter 3", "Stickers", "Frames", "Scenes"};
    private static final int[] TOOL_MODES = {1, 2, 3, 5, 7, 8, 9, 26, 4, 20, 21, 22, 23, 24, 25, 60, 61, 62, 40, 42, 43};

    public AllEditorView editorView;
    private SeekBar seekBar;
    private Button extraButton;
    private LinearLayout itemBar;

    /**
     * One entry of a tool's item bar. index is its position in the bar, and path is its archive
     * path, or null for the fixed entries.
     */
    public static class EditItem {
        public int index;
        public String name;
        public String path;

        public EditItem(int index, String name, String path) {
            this.index = index;
            this.name = name;
            this.path = path;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.photo_editor);
        AssetData.init();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The photo is decoded as mutable because the tools and save write into it in place.
        options.inMutable = true;
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);

        editorView = new AllEditorView(this);
        ((RelativeLayout) findViewById(R.id.editorHolder)).addView(editorView, 0,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editorView.setHintView((ImageView) findViewById(R.id.ivHint));
        editorView.setAnimBitmaps(new Bitmap[]{BitmapFactory.decodeResource(getResources(), R.drawable.star_1),
                BitmapFactory.decodeResource(getResources(), R.drawable.star_2)});
        editorView.setPhotoBitmap(photo);
        editorView.setOnTouchListener((v, event) -> {
            editorView.handleTouch(event);
            return true;
        });
        // The native buffers are filled before any tool starts, and faces are found once, on the
        // opened photo.
        initNative(photo);
        detectFaces(photo);

        itemBar = (LinearLayout) findViewById(R.id.itemBar);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags apply live, so setSeekValue and startTool can move the bar
                // without applying anything.
                if (fromUser) {
                    editorView.applyIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing the bar passes its final value to applyLevel, after the live intensity
                // updates.
                editorView.applyLevel(bar.getProgress());
            }
        });
        extraButton = (Button) findViewById(R.id.btnExtra);
        // Both Invert and Undo call applyMode(0); startTool sets the label for each tool.
        extraButton.setOnClickListener(v -> editorView.applyMode(0));
        LinearLayout toolBar = (LinearLayout) findViewById(R.id.toolBar);
        for (int i = 0; i < TOOL_MODES.length; i++) {
            final int mode = TOOL_MODES[i];
            addButton(toolBar, TOOL_NAMES[i], v -> startTool(mode));
        }
        findViewById(R.id.btnOk).setOnClickListener(v -> endTool(true));
        findViewById(R.id.btnCancel).setOnClickListener(v -> endTool(false));
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        setSeekBarVisible(false);
        setExtraButtonState(0, false);
    }

    public static void addButton(LinearLayout bar, String text, View.OnClickListener listener) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
    }

    /**
     * Starts a tool on the photo as it is: a tool left open is cancelled first.
     */
    private void startTool(int mode) {
        // Cancelling first restores buffer 1 into the photo, so the refill that follows starts
        // from the photo as it was before the abandoned tool.
        endTool(false);
        initNative(editorView.photoBitmap);
        // Filters start at full strength, 100, and other tools at the middle, 50.
        seekBar.setProgress(AllEditorView.isModeFilter(mode) ? 100 : 50);
        setSeekBarVisible(true);
        extraButton.setText(mode == 5 || mode == 7 ? "Invert" : "Undo");
        // Invert is usable from the start in express (5) and splash (7). Undo starts disabled
        // until setExtraButtonState enables it.
        setExtraButtonState(0, mode == 5 || mode == 7);
        itemBar.removeAllViews();
        for (final EditItem item : itemsFor(mode)) {
            addButton(itemBar, item.name, v -> editorView.applyEditResult(item));
        }
        editorView.startMode(mode, 0);
    }

    private void endTool(boolean commit) {
        // A getEtMode of 0 means no tool is open, so repeated calls only reset the bars.
        if (editorView.getEtMode() != 0) {
            editorView.endEdit(commit);
            if (!commit) {
                getBitmapPixel(editorView.photoBitmap, 1);
            }
            editorView.invalidate();
        }
        itemBar.removeAllViews();
        setSeekBarVisible(false);
        setExtraButtonState(0, false);
    }

    /**
     * The items of a tool; tools that have no choices offer their tips.
     */
    private static List<EditItem> itemsFor(int mode) {
        List<EditItem> items = new ArrayList<>();
        String[] names = {"Tips"};
        if (mode == 1) {
            names = new String[]{"Original", "Free", "1:1", "3:4", "4:6"};
        } else if (mode == 2) {
            names = new String[]{"Rotate right", "Rotate left", "Flip across", "Flip up and down"};
        } else if (mode == 3) {
            names = new String[]{"Brightness", "Contrast", "Saturation", "Hue"};
        } else if (mode == 5) {
            names = new String[]{"Oval", "Rectangle"};
        } else if (mode == 20) {
            names = new String[]{"None", "Level 1", "Level 2", "Level 3", "Level 4"};
        } else if (AllEditorView.isModeFilter(mode) || mode >= 40) {
            names = new String[]{"None"};
        }
        for (String name : names) {
            // Index follows position, so the first fixed name is always index 0 and archive items
            // continue from there. For stickers (40), None is 0 and the first sticker is 1.
            items.add(new EditItem(items.size(), name, null));
        }
        List<String> paths = new ArrayList<>();
        if (AllEditorView.isModeFilter(mode)) {
            // Each filter mode reads one archive folder: 60 and 61 their beauty folders, and any
            // other filter mode texfilter_named.
            MyData.getFolderFiles(mode == 60 ? "texfilter_beauty1" : mode == 61 ? "texfilter_beauty2" : "texfilter_named", paths);
        } else if (mode >= 40) {
            // Stickers (40) use tab type 0 and decos_ folders, and frames (42) use type 2 and
            // frames_. Any other mode from 40 up, such as scenes (43), uses type 1 and grounds_.
            int tabType = mode == 40 ? 0 : mode == 42 ? 2 : 1;
            for (String suff : AssetData.getTabSuffs(tabType)) {
                // A tab whose suffix starts with hot lists the stickers recorded by
                // AssetData.addUsedSticker instead of an archive folder.
                if (suff.startsWith("hot")) {
                    paths.addAll(AssetData.loadUsedStickers());
                } else {
                    MyData.getFolderFiles((mode == 40 ? "decos_" : mode == 42 ? "frames_" : "grounds_") + suff, paths);
                }
            }
        }
        for (String path : paths) {
            items.add(new EditItem(items.size(), itemName(path), path));
        }
        return items;
    }

    /**
     * An archive path's file name without its extension.
     */
    public static String itemName(String path) {
        // lastIndexOf returns -1 when there is no slash, so the whole path is kept. Only the last
        // dot is cut, so decos_x/a.b.png gives a.b.
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private void save() {
        // The open tool is committed first. The layers are then baked into the photo and cleared,
        // so they are not drawn a second time over the saved result.
        endTool(true);
        editorView.composeToBitmap();
        editorView.clearLayers();
        savePhoto(this, editorView.photoBitmap, "Photo_");
        editorView.invalidate();
    }

    /**
     * Writes the photo as a JPEG into StarterActivity.saveDirectory and says where; null on failure.
     */
    public static File savePhoto(Activity activity, Bitmap photo, String prefix) {
        try {
            File dir = new File(StarterActivity.saveDirectory);
            dir.mkdirs();
            // The time-stamped name keeps saves from overwriting each other; 95 is the JPEG
            // quality.
            File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            Toast.makeText(activity, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Error occurred!", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Copies photo buffer index into the bitmap.
     */
    public static void getBitmapPixel(Bitmap bitmap, int index) {
        NativeFunc.getPhoto(bitmap, index);
    }

    /**
     * Copies the bitmap into photo buffer index.
     */
    public static void setBitmapPixel(Bitmap bitmap, int index) {
        NativeFunc.setPhoto(bitmap, index);
    }

    /**
     * Fills all four photo buffers from the bitmap.
     */
    public static void initNative(Bitmap bitmap) {
        NativeFunc.initPhoto(bitmap);
    }

    public static void showTipsDialog(String title, int imageId) {
        ImageView image = new ImageView(instance);
        image.setImageResource(imageId);
        new AlertDialog.Builder(instance).setTitle(title).setView(image).setPositiveButton("OK", null).show();
    }

    /**
     * Enables or disables the extra button: undo after a slim (1) or heal (2) stroke, invert in
     * express and splash.
     */
    public void setExtraButtonState(int which, boolean enabled) {
        // which is not used; only the enabled state changes.
        extraButton.setEnabled(enabled);
    }

    public void setSeekBarVisible(boolean visible) {
        seekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSeekValue(int value) {
        // Setting the value also shows the bar but does not apply the value, since the listener
        // ignores changes the user didn't make.
        setSeekBarVisible(true);
        seekBar.setProgress(value);
    }

    public int getSeekProgress() {
        return seekBar.getProgress();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the faces of the photo for the tools that work on them.
     */
    public void detectFaces(Bitmap bitmap) {
        float[] face = com.yubitu.android.YouFace.NativeFunc.getFaceRect(bitmap.getWidth(), bitmap.getHeight());
        // A null result means no face, reported as a count of 0.
        editorView.setFacePoints(face == null ? 0 : 1, face);
    }
}
