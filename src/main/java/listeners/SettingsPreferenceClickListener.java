package listeners;

import androidx.preference.Preference;

import feed.reader.app.ui.activities.SettingsActivity;
import utils.AppUtils;

/**
 * A click on the preference opens url as an external link, using the context from owner.requireActivity().
 */
public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment owner;
    public final String url;

    public SettingsPreferenceClickListener(SettingsActivity.SettingsFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AppUtils.openUrl(owner.requireActivity(), url);
        return true;
    }
}
