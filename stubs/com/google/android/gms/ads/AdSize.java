// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the banner size (every stand-in ad is 300x250 dp).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
