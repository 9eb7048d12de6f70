package listeners;

import androidx.preference.Preference;

import feed.reader.app.ui.activities.SettingsActivity;
import utils.AppUtils;

/**
 * A click on the preference opens key as an external link, using the context from owner.requireActivity().
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment owner;
    public final String key;

    public SettingsPreferenceClickListener(SettingsActivity.SettingsFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(owner.requireActivity(), key);
        return true;
    }
}
