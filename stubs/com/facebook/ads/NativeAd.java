// Stand-in for the Facebook Audience Network SDK (not served by any registry here): a native ad.
package com.facebook.ads;

public class NativeAd implements Ad {
    public void unregisterView() {
    }

    public void destroy() {
    }
}
