// Stand-in for the third-party ad-adapter library (no registry serves it): one banner unit and size.
package banneradwrapper;

import com.google.android.gms.ads.AdSize;

public class BannerAdConfig {
    public String unitId;
    public AdSize adSize;

    public BannerAdConfig() {
    }

    public BannerAdConfig(String unitId, AdSize adSize) {
        this.unitId = unitId;
        this.adSize = adSize;
    }
}
