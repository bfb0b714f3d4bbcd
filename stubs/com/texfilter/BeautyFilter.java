package com.texfilter;

import com.BeautyFilter.TexFilter;

/**
 * Replacement for the GPU filter library's skin filter. placeholder: filled by the native issue.
 */
public class BeautyFilter extends TexFilter {
    public BeautyFilter(int level) { // placeholder
    }
}
