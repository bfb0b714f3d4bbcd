/*
 * Loads the photo from MyData.uri, starts the native side with it and fills three bars: features,
 * tabs and items. A feature button opens a mode on mainView; its tabs come from tabsOf, and every
 * item or slider move is forwarded to mainView with the open tab's type. Only one feature is open
 * at a time: every entry point calls endFeature first, and the mode field decides whether closing
 * goes to the makeup modules (above 0), to the tone matrix (TONE) or to nothing (0).
 */
package com.fentebex.makeup.instaface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.drarerel.youcammakeup.youcamselfie.Mainactivity;
import com.drarerel.youcammakeup.youcamselfie.R;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.yubitu.android.YouFace.NativeFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The makeup editor on the photo at MyData.uri. A feature button starts its mode; its tabs pick a
 * sub-type, its items what goes on it and the slider how strong. The tone and the presets use the
 * same bars. Save bakes the layers into a JPEG in StarterActivity.saveDirectory; edit opens it in
 * the photo editor.
 */
public class MainMakeupActivity extends Activity {
    /**
     * index is the item's position in the item bar, 0 being None; filePath is the item's archive
     * path, its label, or null for None.
     */
    public static class MainStrinData {
        public int index;
        public String filePath;

        public MainStrinData(int index, String filePath) {
            this.index = index;
            this.filePath = filePath;
        }
    }

    /**
     * A sub-type of a feature and where its items come from: an archive folder, or plain labels.
     */
    static class Tab {
        final int type;
        final String name, folder;
        /**
         * null labels mean the tab shows no items, only the slider; an empty array means None
         * followed by the folder's files.
         */
        final String[] labels;

        Tab(int type, String name, String folder, String... labels) {
            this.type = type;
            this.name = name;
            this.folder = folder;
            this.labels = labels;
        }
    }

    /**
     * The tone has no module mode, so it gets a negative id that every mode > 0 check leaves out.
     */
    private static final int TONE = -1;
    private static final String[] FEATURES = {"Brows", "Eyes", "Lips", "Hair", "Accessories", "Cosplay",
            "Cos effect", "Face", "Beauty plus", "Tone"};
    /**
     * Parallel to FEATURES: button i opens mode MODES[i].
     */
    private static final int[] MODES = {1, 2, 3, 4, 5, 10, 11, 15, 16, TONE};

    /**
     * Items are listed after None, so label k sits at item position k and matches palette id k.
     */
    private static String[] colours(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = "Colour " + (i + 1);
        }
        return labels;
    }

    private static Tab[] tabsOf(int mode) {
        switch (mode) {
            case 1:
                return new Tab[]{new Tab(1, "Brow", "eyes_eyebrow"), new Tab(2, "Colour", null, colours(BrowsData.COLORS.length)),
                        new Tab(3, "Clean", null, "Clean")};
            case 2:
                return new Tab[]{new Tab(1, "Eyeline", "eyes_eyeline"), new Tab(2, "Eyelash", "eyes_eyelash"),
                        new Tab(3, "Eyelid", "eyes_eyedlid"), new Tab(4, "Shadow", "eyes_shadow"), new Tab(5, "Eyeball", "eyes_eyeball")};
            case 3:
                return new Tab[]{new Tab(1, "Colour", null, colours(LipsData.COLORS.length)), new Tab(2, "Teeth", null, "Whiten"),
                        new Tab(3, "Blusher", "face_blusher")};
            case 4:
                return new Tab[]{new Tab(1, "Hair", "makeup_hair"), new Tab(2, "Colour", null, colours(HairSet.COLORS.length)),
                        new Tab(3, "Light", null, (String[]) null), new Tab(4, "Vivid", null, (String[]) null)};
            case 5:
                return new Tab[]{new Tab(1, "Earrings", "acc_earring"), new Tab(2, "Forehead", "acc_forehead"),
                        new Tab(3, "Necklace", "acc_necklace"), new Tab(4, "Glasses", "acc_glasses"),
                        new Tab(5, "Frame", "acc_frame"), new Tab(6, "Hat", "acc_hat")};
            case 10:
                return new Tab[]{new Tab(1, "Eyes", "cosplay_eyes"), new Tab(2, "Lips", "cosplay_lips"),
                        new Tab(3, "Draw", "cosplay_draw"), new Tab(4, "Halo", "cosplay_hallo")};
            case 11:
                return new Tab[]{new Tab(1, "Effect", "cos_effect")};
            case 15:
                return new Tab[]{new Tab(1, "Smooth", null), new Tab(2, "Whiten", null), new Tab(3, "Slim", null)};
            case 16:
                return new Tab[]{new Tab(1, "Filter", "beauty_texfilter"), new Tab(2, "Curve", "beauty_curves"),
                        new Tab(3, "Beauty", null, "Smooth")};
            case TONE:
                // Tone tab types are indices into the tone array.
                return new Tab[]{new Tab(0, "Contrast", null), new Tab(1, "Brightness", null),
                        new Tab(2, "Saturation", null), new Tab(3, "Hue", null)};
            default:
                // Mode 0 and unknown modes have no tabs.
                return new Tab[0];
        }
    }

    public MainViewForAll mainView;
    private LinearLayout tabBar, itemBar;
    private SeekBar seekBar;
    /**
     * 0 means no feature is open.
     */
    private int mode = 0;
    private Tab tab = null;
    /**
     * Slider positions of the four tone tabs; 50 means no change.
     */
    private final int[] tone = {50, 50, 50, 50};
    private File saved = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makeup_editor);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A mutable bitmap can be drawn into through a Canvas.
        options.inMutable = true;
        final Bitmap photo = BitmapFactory.decodeFile(MyData.uri, options);
        Mainactivity.initNative(photo);

        mainView = new MainViewForAll(this);
        ((RelativeLayout) findViewById(R.id.makeupHolder)).addView(mainView, 0,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainView.setHintView((ImageView) findViewById(R.id.ivHint));
        mainView.setAnimBitmaps(new Bitmap[]{BitmapFactory.decodeResource(getResources(), R.drawable.star_1),
                BitmapFactory.decodeResource(getResources(), R.drawable.star_2)});
        mainView.setMoveIcon(BitmapFactory.decodeResource(getResources(), R.drawable.move_icon));
        mainView.setPhotoBitmap(photo);
        mainView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Removed at once, so landmarks are fetched only on the first layout.
                mainView.removeOnLayoutChangeListener(this);
                float[] landmarks = NativeFunc.getLandmarks(photo.getWidth(), photo.getHeight());
                // Without landmarks none are set, and the modules that need them draw nothing.
                if (landmarks != null) {
                    mainView.setFaceLandmarks(landmarks);
                }
            }
        });
        mainView.setOnTouchListener((v, event) -> {
            // Edit aids appear only once the user touches the photo inside a makeup mode, not in
            // the tone or the presets.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mode > 0) {
                mainView.setEffectVisible(true);
            }
            mainView.handleTouch(event);
            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        });

        tabBar = (LinearLayout) findViewById(R.id.tabBar);
        itemBar = (LinearLayout) findViewById(R.id.itemBar);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made when a tab is selected, so showing a
                // value does not apply it again.
                if (fromUser && tab != null) {
                    setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.btnCompare).setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Down passes true and up passes false, so the flag lasts only while the button is
                // held.
                mainView.setSkipDraw(event.getActionMasked() == MotionEvent.ACTION_DOWN);
            }
            // Returning false leaves the button's own touch handling in place.
            return false;
        });
        // The intent extra only decides which preset set comes first and is shown at start.
        boolean cosplayFirst = "PH_COSPLAY".equals(getIntent().getStringExtra("CoMode"));
        LinearLayout featureBar = (LinearLayout) findViewById(R.id.featureBar);
        Mainactivity.addButton(featureBar, cosplayFirst ? "Cosplay presets" : "Beauty presets", v -> showPresets(cosplayFirst));
        Mainactivity.addButton(featureBar, cosplayFirst ? "Beauty presets" : "Cosplay presets", v -> showPresets(!cosplayFirst));
        for (int i = 0; i < MODES.length; i++) {
            // Copied to a final local so each lambda opens its own mode.
            final int featureMode = MODES[i];
            Mainactivity.addButton(featureBar, FEATURES[i], v -> startFeature(featureMode));
        }
        findViewById(R.id.btnOk).setOnClickListener(v -> endFeature(true));
        findViewById(R.id.btnCancel).setOnClickListener(v -> endFeature(false));
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        findViewById(R.id.btnEdit).setOnClickListener(v -> {
            // save sets saved, which the intent then reads.
            save();
            startActivity(new Intent(this, Mainactivity.class).putExtra("path", saved.getPath()));
        });
        showPresets(cosplayFirst);
    }

    private void showPresets(final boolean cosplay) {
        // Closes any open feature without keeping it and empties the tab and item bars.
        endFeature(false);
        List<String> files = new ArrayList<>();
        MyData.getFolderFiles(cosplay ? "preset_cosplay" : "preset_beauty", files);
        for (int i = 0; i < files.size(); i++) {
            // The preset's position in the folder listing is passed as its id.
            final int id = i;
            final String path = files.get(i);
            Mainactivity.addButton(itemBar, Mainactivity.itemName(path), v -> {
                if (cosplay) {
                    mainView.loadCosplayPreset(id, path);
                } else {
                    mainView.loadBeautyPreset(id, path);
                }
                mainView.startTwinkle(20);
            });
        }
    }

    /**
     * Starts a feature's mode, a feature left open being cancelled first, on its first tab.
     */
    private void startFeature(int featureMode) {
        endFeature(false);
        mode = featureMode;
        // The tone has no module mode to reset.
        if (mode > 0) {
            mainView.resetMode(mode);
        }
        for (final Tab each : tabsOf(mode)) {
            Mainactivity.addButton(tabBar, each.name, v -> selectTab(each));
        }
        if (tabBar.getChildCount() > 0) {
            // tabsOf builds new Tab objects on each call; the first is selected so a mode never
            // opens without a tab.
            selectTab(tabsOf(mode)[0]);
        }
    }

    /**
     * Keeps what the last tab did and shows this tab's items, with the slider and the marked item
     * where the module reports them.
     */
    private void selectTab(Tab next) {
        if (tab != null && mode > 0) {
            // Leaving a tab keeps its edits, so in the layer modules a later Cancel drops only
            // what the current tab changed.
            mainView.endSubMode(true);
        }
        tab = next;
        itemBar.removeAllViews();
        if (mode == TONE) {
            // The tone has no module, so its slider shows the stored position and no items appear.
            seekBar.setProgress(tone[tab.type]);
            return;
        }
        // x is the strength for the slider and y the position of the item to mark.
        Point point = mainView.getLandmarkPoint(tab.type);
        seekBar.setProgress(point.x);
        if (tab.labels == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // The null entry is item 0, None, which takes the sub-type off.
        paths.add(null);
        if (tab.folder != null) {
            MyData.getFolderFiles(tab.folder, paths);
        }
        paths.addAll(java.util.Arrays.asList(tab.labels));
        for (int i = 0; i < paths.size(); i++) {
            final int index = i;
            final String path = paths.get(i);
            Mainactivity.addButton(itemBar, i == 0 ? "None" : Mainactivity.itemName(path), v -> {
                mainView.applyMakeupData(new MainStrinData(index, path));
                mark(index);
            });
        }
        // A y of 0 marks None; a y past the last item marks nothing.
        mark(point.y);
    }

    private void mark(int index) {
        for (int i = 0; i < itemBar.getChildCount(); i++) {
            itemBar.getChildAt(i).setBackgroundColor(i == index ? 0xFF1FA9EE : 0xFFDDDDDD);
        }
    }

    /**
     * A tab without items (hair light and vivid, the tone) sets a parameter; others a strength.
     */
    private void setValue(int progress) {
        // Hair tabs 3 and 4 become parameters 1 and 2.
        if (mode == 4 && tab.labels == null) {
            mainView.setHairParam(tab.type - 2, progress);
            return;
        } else if (mode != TONE) {
            mainView.setEffectValue(tab.type, progress);
            return;
        }
        tone[tab.type] = progress;
        // Progress 0 to 100 becomes -100 to +100, with 50 giving 0; saturation runs from 0 to 2
        // and hue from -180 to +180.
        float offset = (progress - 50) * 2.0f;
        if (tab.type == 0) {
            mainView.setContrast(offset);
        } else if (tab.type == 1) {
            mainView.setBrightness(offset);
        } else if (tab.type == 2) {
            mainView.setSaturation(progress / 50.0f);
        } else {
            mainView.setHueColor(offset * 1.8f);
        }
    }

    private void endFeature(boolean commit) {
        if (mode > 0) {
            mainView.endSubMode(commit);
            mainView.commitEffect(commit);
        } else if (mode == TONE) {
            if (commit) {
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(mainView.getToneColor()));
                // Committing draws the photo through the tone filter and then copies the result
                // into buffer 1.
                new Canvas(mainView.photoBitmap).drawBitmap(mainView.photoBitmap, 0, 0, paint);
                Helpers.nativeSetPhoto(mainView.photoBitmap, 1);
            }
            // Cancelled or baked, the tone controls go back to neutral.
            java.util.Arrays.fill(tone, 50);
            mainView.contrast = mainView.brightness = mainView.hue = 0;
            mainView.setSaturation(1);
        }
        // Leaves no feature open and empties both bars.
        mode = 0;
        tab = null;
        tabBar.removeAllViews();
        itemBar.removeAllViews();
    }

    /**
     * Bakes the layers into the photo and writes it; the baked photo is then the base to go on from.
     */
    private void save() {
        // An open feature is kept before baking.
        endFeature(true);
        mainView.bakePhoto();
        mainView.releaseModules();
        Helpers.nativeSetPhoto(mainView.photoBitmap, 1);
        // saved is the file the edit button opens.
        saved = Mainactivity.savePhoto(this, mainView.photoBitmap, "Makeup_");
        mainView.invalidate();
    }
}
