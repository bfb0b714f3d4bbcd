package com.BeautyFilter;

import android.graphics.Bitmap;

/**
 * Replacement, in plain Java, for the GPU filter library that the app can't have. A filter changes
 * the pixels of an ARGB bitmap in place, mixed with the original at its intensity, so 0 leaves
 * the bitmap as it was. Filters: a lookup image, a tone curve, a colour matrix, and skin smoothing
 * (com.texfilter.BeautyFilter).
 */
public class TexFilter {
    protected float intensity = 1.0f;

    /**
     * Writes the filtered colours of px, row by row, into out. The plain filter changes nothing.
     */
    protected void filter(int[] px, int width, int height, int[] out) {
        System.arraycopy(px, 0, out, 0, px.length);
    }

    public void apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        filter(px, w, h, out);
        for (int i = 0; i < px.length; i++) {
            out[i] = mix(px[i], out[i], intensity);
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
    }

    /**
     * A lookup image of n levels per channel: n*n tiles of n x n, one tile per blue level (left to
     * right, then down), red across a tile and green down it. Colours between levels are
     * interpolated.
     */
    public static TexFilter lookup(Bitmap lut, float intensity) {
        final int lw = lut.getWidth();
        final int[] table = new int[lw * lut.getHeight()];
        lut.getPixels(table, 0, lw, 0, 0, lw, lut.getHeight());
        final int n = (int) Math.round(Math.cbrt(table.length));
        final int tiles = lw / n;
        TexFilter f = new TexFilter() {
            int at(int r, int g, int b) {
                return table[((b / tiles) * n + g) * lw + (b % tiles) * n + r];
            }

            @Override
            protected void filter(int[] px, int width, int height, int[] out) {
                float scale = (n - 1) / 255f;
                for (int i = 0; i < px.length; i++) {
                    float r = ((px[i] >> 16) & 255) * scale, g = ((px[i] >> 8) & 255) * scale, b = (px[i] & 255) * scale;
                    int r0 = (int) r, g0 = (int) g, b0 = (int) b;
                    int r1 = Math.min(r0 + 1, n - 1), g1 = Math.min(g0 + 1, n - 1), b1 = Math.min(b0 + 1, n - 1);
                    float fr = r - r0, fg = g - g0, fb = b - b0;
                    int low = mix(mix(at(r0, g0, b0), at(r1, g0, b0), fr), mix(at(r0, g1, b0), at(r1, g1, b0), fr), fg);
                    int high = mix(mix(at(r0, g0, b1), at(r1, g0, b1), fr), mix(at(r0, g1, b1), at(r1, g1, b1), fr), fg);
                    out[i] = mix(low, high, fb);
                }
            }
        };
        f.intensity = intensity;
        return f;
    }

    /**
     * A tone curve in text: lines "rgb", "r", "g" or "b" followed by x,y points from 0 to 255,
     * joined by straight lines. A channel line goes after the rgb line and on top of it.
     */
    public static TexFilter curve(String text, float intensity) {
        final int[][] tables = new int[3][256];
        for (int c = 0; c < 3; c++) {
            for (int v = 0; v < 256; v++) {
                tables[c][v] = v;
            }
        }
        for (String line : text.trim().split("\n")) {
            String[] parts = line.trim().split("\\s+");
            int[] table = new int[256];
            for (int p = 2; p < parts.length; p++) {
                String[] a = parts[p - 1].split(","), b = parts[p].split(",");
                int x0 = Integer.parseInt(a[0]), y0 = Integer.parseInt(a[1]);
                int x1 = Integer.parseInt(b[0]), y1 = Integer.parseInt(b[1]);
                for (int x = x0; x <= x1; x++) {
                    table[x] = y0 + (y1 - y0) * (x - x0) / Math.max(1, x1 - x0);
                }
            }
            for (int c = 0; c < 3; c++) {
                if (parts[0].equals("rgb")) {
                    tables[c] = table;
                } else if (parts[0].equals("rgb".substring(c, c + 1))) {
                    int[] composed = new int[256];
                    for (int v = 0; v < 256; v++) {
                        composed[v] = table[tables[c][v]];
                    }
                    tables[c] = composed;
                }
            }
        }
        TexFilter f = new TexFilter() {
            @Override
            protected void filter(int[] px, int width, int height, int[] out) {
                for (int i = 0; i < px.length; i++) {
                    out[i] = (px[i] & 0xff000000) | (tables[0][(px[i] >> 16) & 255] << 16)
                            | (tables[1][(px[i] >> 8) & 255] << 8) | tables[2][px[i] & 255];
                }
            }
        };
        f.intensity = intensity;
        return f;
    }

    /**
     * A 4x5 colour matrix, as android.graphics.ColorMatrix holds it (offsets in 0..255).
     */
    public static TexFilter matrix(final float[] m) {
        return new TexFilter() {
            @Override
            protected void filter(int[] px, int width, int height, int[] out) {
                for (int i = 0; i < px.length; i++) {
                    int r = (px[i] >> 16) & 255, g = (px[i] >> 8) & 255, b = px[i] & 255;
                    out[i] = px[i] & 0xff000000;
                    for (int row = 0; row < 3; row++) {
                        float v = m[row * 5] * r + m[row * 5 + 1] * g + m[row * 5 + 2] * b + m[row * 5 + 4];
                        out[i] |= clamp(Math.round(v)) << (16 - 8 * row);
                    }
                }
            }
        };
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * a's colour moved toward b's by t (0 gives a, 1 gives b); a's alpha stays.
     */
    public static int mix(int a, int b, float t) {
        if (t <= 0) {
            return a;
        }
        int res = a & 0xff000000;
        for (int s = 0; s <= 16; s += 8) {
            int ca = (a >> s) & 255, cb = (b >> s) & 255;
            res |= clamp(Math.round(ca + (cb - ca) * Math.min(t, 1f))) << s;
        }
        return res;
    }

    /**
     * A box blur of the given radius, each pass along rows then columns, edges clamped.
     */
    public static int[] blur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length], out = new int[px.length];
        blurLine(px, tmp, w, h, 1, w, r);
        blurLine(tmp, out, h, w, w, 1, r);
        return out;
    }

    private static void blurLine(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int[] sum = new int[3];
            for (int k = -r; k <= r; k++) {
                add(sum, in[base + Math.min(Math.max(k, 0), len - 1) * step], 1);
            }
            for (int k = 0; k < len; k++) {
                int p = base + k * step;
                out[p] = (in[p] & 0xff000000) | ((sum[0] / n) << 16) | ((sum[1] / n) << 8) | (sum[2] / n);
                add(sum, in[base + Math.min(k + r + 1, len - 1) * step], 1);
                add(sum, in[base + Math.max(k - r, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * ((c >> 16) & 255);
        sum[1] += sign * ((c >> 8) & 255);
        sum[2] += sign * (c & 255);
    }

    /**
     * Skin smoothing: each pixel moves toward its blurred value, less where the two differ much,
     * so edges stay sharp.
     */
    public static void smooth(int[] px, int w, int h, int[] out) {
        int[] blurred = blur(px, w, h, Math.max(2, Math.min(w, h) / 60));
        for (int i = 0; i < px.length; i++) {
            int d = Math.abs(((px[i] >> 8) & 255) - ((blurred[i] >> 8) & 255));
            out[i] = mix(px[i], blurred[i], Math.max(0f, 1f - d / 80f));
        }
    }
}
