// Stand-in for the ironSource mediation SDK (not served by any registry here): the banner size (every stand-in ad is 300x250 dp).
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize RECTANGLE = new ISBannerSize();
}
