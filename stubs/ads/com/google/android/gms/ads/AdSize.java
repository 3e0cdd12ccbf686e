// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK 19.x). The ad service needs
// Google Play services and the network, which are not available here. The two sizes the app picks.
package com.google.android.gms.ads;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50, "320x50_mb");
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT, "smart_banner");

    private final int width;
    private final int height;
    private final String name;

    /**
     * Private here, unlike the SDK's public AdSize(width, height) for custom sizes; so only BANNER
     * and SMART_BANNER exist.
     */
    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return name;
    }
}
