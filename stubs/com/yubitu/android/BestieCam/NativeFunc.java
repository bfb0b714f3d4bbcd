package com.yubitu.android.BestieCam;

import android.graphics.Bitmap;

import com.BeautyFilter.TexFilter;

/**
 * Replacement, in plain Java, for the maker's native photo library that the app can't have. It
 * keeps four ARGB buffers of the photo's size: 0 the photo as opened, 1 the base that the current
 * tool works from, 2 the result on show, 3 a filter result, an effect layer or an undo copy.
 */
public class NativeFunc {
    protected static int width = 0, height = 0;
    protected static int[][] buffers = new int[4][0];

    /**
     * Fills all four buffers from the bitmap, at its size.
     */
    public static void initPhoto(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        for (int i = 0; i < 4; i++) {
            buffers[i] = new int[width * height];
            bitmap.getPixels(buffers[i], 0, width, 0, 0, width, height);
        }
    }

    /**
     * Copies the bitmap into buffer index; a bitmap of another size first refills all four. A new
     * base (1) is also put on show (2).
     */
    public static void setPhoto(Bitmap bitmap, int index) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            initPhoto(bitmap);
        }
        bitmap.getPixels(buffers[index], 0, width, 0, 0, width, height);
        if (index == 1) {
            copy(1, 2);
        }
    }

    /**
     * Copies buffer index into the bitmap, which must be mutable and of the buffers' size.
     */
    public static void getPhoto(Bitmap bitmap, int index) {
        bitmap.setPixels(buffers[index], 0, width, 0, 0, width, height);
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    protected static void copy(int from, int to) {
        System.arraycopy(buffers[from], 0, buffers[to], 0, buffers[from].length);
    }

    /**
     * 2 = buffer src mixed with buffer 3 at alpha/255.
     */
    public static void procMergeFilter(int src, int alpha) {
        for (int i = 0; i < buffers[2].length; i++) {
            buffers[2][i] = TexFilter.mix(buffers[src][i], buffers[3][i], alpha / 255f);
        }
    }

    /**
     * 2 = buffer src smoothed (mode 0), whitened (1) or exposed (2) at level 0..100; exposure is
     * unchanged at 50.
     */
    public static void procBeautySkin(int src, int mode, int level) {
        int[] in = buffers[src];
        int[] out = buffers[2];
        float t = level / 100f;
        if (mode == 0) {
            int[] smooth = new int[in.length];
            TexFilter.smooth(in, width, height, smooth);
            for (int i = 0; i < in.length; i++) {
                out[i] = TexFilter.mix(in[i], smooth[i], t);
            }
        } else {
            float gain = (float) Math.pow(2, 2 * t - 1);
            for (int i = 0; i < in.length; i++) {
                out[i] = mode == 1 ? TexFilter.mix(in[i], in[i] | 0xffffff, t / 2) : scale(in[i], gain);
            }
        }
    }

    private static int scale(int c, float gain) {
        int res = c & 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            res |= TexFilter.clamp(Math.round(((c >> s) & 255) * gain)) << s;
        }
        return res;
    }

    /**
     * Pushes the pixels around (x0, y0) toward (x1, y1), within twice the stroke's length. Kind 0
     * first keeps 2 in 3 for undo and goes on from 2, kind 1 starts from buffer 1, kind 2 goes on
     * from 2.
     */
    public static void procImageSlim(int x0, int y0, int x1, int y1, int kind) {
        if (kind == 0) {
            copy(2, 3);
        } else if (kind == 1) {
            copy(1, 2);
        }
        int[] src = buffers[2].clone();
        float dx = x1 - x0, dy = y1 - y0;
        float r = Math.max(8f, 2f * (float) Math.hypot(dx, dy));
        for (int y = Math.max(0, (int) (y0 - r)); y < Math.min(height, y0 + r); y++) {
            for (int x = Math.max(0, (int) (x0 - r)); x < Math.min(width, x0 + r); x++) {
                float d2 = ((x - x0) * (x - x0) + (y - y0) * (y - y0)) / (r * r);
                if (d2 < 1) {
                    float f = (1 - d2) * (1 - d2);
                    buffers[2][y * width + x] = sample(src, x - dx * f, y - dy * f);
                }
            }
        }
    }

    private static int at(int[] px, int x, int y) {
        return px[Math.min(Math.max(y, 0), height - 1) * width + Math.min(Math.max(x, 0), width - 1)];
    }

    private static int sample(int[] px, float x, float y) {
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        float fx = x - x0, fy = y - y0;
        return TexFilter.mix(TexFilter.mix(at(px, x0, y0), at(px, x0 + 1, y0), fx),
                TexFilter.mix(at(px, x0, y0 + 1), at(px, x0 + 1, y0 + 1), fx), fy);
    }

    /**
     * Keeps 2 in 3 for undo, then fills the size x size square at (x, y) of buffer 2 from the
     * pixels around it, each weighted by its nearness, under the ALPHA_8 mask.
     */
    public static void procImageHeal(int a, int b, int x, int y, int size, int c, byte[] mask) {
        copy(2, 3);
        int[] px = buffers[2];
        int stride = mask.length / size;
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < size; i++) {
                float m = (mask[j * stride + i] & 255) / 255f;
                if (m == 0 || x + i < 0 || y + j < 0 || x + i >= width || y + j >= height) {
                    continue;
                }
                float wl = 1f / (i + 1), wr = 1f / (size - i), wt = 1f / (j + 1), wb = 1f / (size - j);
                int horizontal = TexFilter.mix(at(px, x - 1, y + j), at(px, x + size, y + j), wr / (wl + wr));
                int vertical = TexFilter.mix(at(px, x + i, y - 1), at(px, x + i, y + size), wb / (wt + wb));
                int fill = TexFilter.mix(horizontal, vertical, (wt + wb) / (wl + wr + wt + wb));
                px[(y + j) * width + x + i] = TexFilter.mix(px[(y + j) * width + x + i], fill, m);
            }
        }
    }

    /**
     * Mode 1 sets 2 to an automatic retouch of buffer 0: smoothed, then a little whitened. Mode -1
     * ends the retouch and leaves the buffers as they are.
     */
    public static void procAutoRetouch(int mode, double a, double b) {
        if (mode == 1) {
            procBeautySkin(0, 0, 60);
            procBeautySkin(2, 1, 20);
        }
    }

    /**
     * fun 1 blurs, 2 greys and 3 whitens buffer 1 at level 0..100 into 3. fun -1 puts into 2
     * buffer 1 inside the ALPHA_8 mask and 3 outside (level 0 inverts); fun -2 mixes 3 into 2 under
     * the mask.
     */
    public static void procImageEffect(int fun, int level, byte[] mask) {
        int[] in = buffers[1];
        if (fun == 1) {
            buffers[3] = TexFilter.blur(in, width, height, 1 + level * Math.min(width, height) / 2000);
        } else if (fun == 2 || fun == 3) {
            for (int i = 0; i < in.length; i++) {
                int c = in[i], grey = (((c >> 16) & 255) * 77 + ((c >> 8) & 255) * 150 + (c & 255) * 29) >> 8;
                int target = fun == 2 ? (grey * 0x010101) : 0xffffff;
                buffers[3][i] = TexFilter.mix(c, target, fun == 2 ? level / 100f : level / 200f);
            }
        } else {
            int stride = mask.length / height;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * width + x;
                    float m = (mask[y * stride + x] & 255) / 255f;
                    if (fun == -1) {
                        buffers[2][i] = level == 0 ? TexFilter.mix(in[i], buffers[3][i], m) : TexFilter.mix(buffers[3][i], in[i], m);
                    } else {
                        buffers[2][i] = TexFilter.mix(buffers[2][i], buffers[3][i], m);
                    }
                }
            }
        }
    }
}
