package utils;

/** Built-in AdMob unit ids (the public test units) used when remote config gives none. */
public final class AdUnitIds {
    public static String bannerRectangle() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    public static String nativeAd() {
        return "ca-app-pub-3940256099942544/2247696110";
    }
}
