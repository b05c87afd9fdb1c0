/*
 * Stand-in for the ad service (not the real SDK): it reaches no network and never serves an ad.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** A width or height of -1 fills the parent's width. */
    public static final int FULL_WIDTH = -1;
    /** Full width, and a height of -2 that fits the screen's height. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
