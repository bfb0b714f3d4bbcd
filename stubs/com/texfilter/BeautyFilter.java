package com.texfilter;

import com.BeautyFilter.TexFilter;

/**
 * Replacement, in plain Java, for the GPU filter library's skin filter: edge-keeping smoothing
 * whose strength grows with the level, from none at 0 to full at 4.
 */
public class BeautyFilter extends TexFilter {
    public BeautyFilter(int level) {
        intensity = Math.min(Math.max(level, 0), 4) / 4.0f;
    }

    @Override
    protected void filter(int[] px, int width, int height, int[] out) {
        smooth(px, width, height, out);
    }
}
