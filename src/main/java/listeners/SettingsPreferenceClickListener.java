package listeners;

import androidx.preference.Preference;

import feed.reader.app.ui.activities.SettingsActivity;
import util.AppUtils;

/**
 * A click on the preference opens key as an external link, using the context from owner.e0().
 */
public final class SettingsPreferenceClickListener implements Preference.d_2 {

    public final SettingsActivity.SettingsFragment owner;
    public final String key;

    public SettingsPreferenceClickListener(SettingsActivity.SettingsFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void a(Preference preference) {
        AppUtils.openExternalLink(owner.e0(), key);
    }
}
