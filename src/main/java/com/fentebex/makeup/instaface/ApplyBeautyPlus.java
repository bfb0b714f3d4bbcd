/*
 * Each sub-type builds its full-strength result in photo buffer 3 from buffer 1, and render hands
 * the blend to merge; only the curve sizes its bitmap from the native photo instead of copying the
 * view's bitmap.
 */
package com.fentebex.makeup.instaface;

import android.graphics.Bitmap;

import com.BeautyFilter.TexFilter;
import com.drarerel.youcammakeup.youcamselfie.TexHelper;
import com.fentebex.makeup.instaface.libapi.MyData;
import com.texfilter.BeautyFilter;
import com.yubitu.android.YouFace.NativeFunc;

/**
 * The beauty plus module: 1 a lookup filter, 2 a tone curve and 3 the beauty filter, each made
 * from the base into buffer 3 and blended in at the strength. Its statics are the filter helpers
 * that MainViewForAll's presets use.
 */
public class ApplyBeautyPlus extends PixelModule {
    public ApplyBeautyPlus(MainViewForAll view) {
        super(view, 3);
    }

    public static void applyFilterOnImage(TexFilter filter, Bitmap bitmap) {
        TexHelper.applyFilterOnImage(filter, bitmap);
    }

    public static TexFilter getLookupFilter(String path, float intensity) {
        return TexHelper.getLookupFilter(path, intensity);
    }

    /**
     * Puts into photo buffer 3 buffer 1 through the tone curve stored at path, at alpha/255.
     */
    public static void nativeCurveFilter(String path, int alpha) {
        Bitmap photo = Bitmap.createBitmap(NativeFunc.getWidth(), NativeFunc.getHeight(), Bitmap.Config.ARGB_8888);
        Helpers.nativeGetPhoto(photo, 1);
        // The alpha becomes a fraction: 255 gives 1.0 and 128 about 0.5.
        TexFilter.curve(new String(MyData.getDataPath(path)), alpha / 255f).apply(photo);
        Helpers.nativeSetPhoto(photo, 3);
    }

    @Override
    protected void prepare(int type, MainMakeupActivity.MainStrinData info) {
        if (type == 2) {
            // The curve is built at full alpha; the strength is applied only when the result is
            // merged.
            nativeCurveFilter(info.filePath, 255);
            return;
        }
        // The copy only supplies a mutable bitmap of the photo's size; its pixels are then
        // replaced from buffer 1.
        Bitmap photo = view.photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Helpers.nativeGetPhoto(photo, 1);
        // Type 1 uses the lookup file at full intensity; type 3 ignores the item's file and uses
        // the beauty filter.
        applyFilterOnImage(type == 1 ? getLookupFilter(info.filePath, 1.0f) : new BeautyFilter(4), photo);
        Helpers.nativeSetPhoto(photo, 3);
    }

    @Override
    protected void render(int type) {
        merge(type);
    }
}
