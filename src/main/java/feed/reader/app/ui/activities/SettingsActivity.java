/*
 * The settings screen. A PreferenceFragmentCompat builds it from R.xml.preferences, the same
 * resource whose defaults MainActivity writes. The youtube_terms_url preference shows the url from
 * remote config and hands clicks to SettingsPreferenceClickListener.
 */
package feed.reader.app.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.app.allzimbabwenews.R;

import listeners.SettingsPreferenceClickListener;
import remoteconfig.RemoteConfig;
import utils.UiUtils;

/**
 * The settings screen: theme, entry text size and the link preferences.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme comes before super.onCreate, so the screen is drawn with it.
        UiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Added only on first creation; after a recreation the fragment manager restores the
        // fragment, so no second copy is placed on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    /**
     * Static and public, so the fragment manager can create it again without an outer instance.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            // The link preference's key is the remote config key of its url.
            String url = RemoteConfig.getInstance().getString("youtube_terms_url");
            Preference preference = findPreference("youtube_terms_url");
            preference.setSummary(url);
            // The listener gets the url read here, not the one shown later.
            preference.setOnPreferenceClickListener(new SettingsPreferenceClickListener(this, url));
        }
    }
}
