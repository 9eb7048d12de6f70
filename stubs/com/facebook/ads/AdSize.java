// Stand-in for the Facebook Audience Network SDK (not served by any registry here): the banner size (every stand-in ad is 300x250 dp).
package com.facebook.ads;

public final class AdSize {
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
