package com.BeautyFilter;

/**
 * Replacement for the GPU filter library's filter. placeholder: filled by the native issue.
 */
public class TexFilter {
}
