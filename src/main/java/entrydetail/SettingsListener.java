package entrydetail;

import android.content.SharedPreferences;
import android.text.TextUtils;

import utils.AdManager;

/**
 * kind 0 (EntryDetailFragment): opens the link that waited for the interstitial to close, drops or
 * loads the ads as they are hidden or shown, reloads the entry when the font size changes.
 */
public final class SettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final int kind;
    public final Object target;

    public SettingsListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (kind) {
            case 0: {
                EntryDetailFragment fragment = (EntryDetailFragment) target;
                // Events arriving while the fragment is not added or being removed are dropped.
                if (!fragment.isAdded() || fragment.isRemoving() || key == null) {
                    return;
                }
                if (key.equals("on_interstitial_ad_closed") && !TextUtils.isEmpty(fragment.pendingUrl)) {
                    fragment.interstitialPending = true;
                    fragment.openLink(fragment.pendingUrl);
                } else if (key.equals("is_temporary_hide_ad")) {
                    if (AdManager.isAdHidden(fragment.requireContext())) {
                        fragment.destroyBannerAds();
                        fragment.destroyNativeAds();
                    } else {
                        fragment.loadBannerAd();
                    }
                } else if (key.equals("entry_detail_font_size")) {
                    fragment.reloadEntry();
                }
                return;
            }
        }
    }
}
