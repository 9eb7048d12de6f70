/*
 * A singleton key–value lookup over two layers: defaults parsed once from an XML resource into a
 * map, then a SharedPreferences file whose string entries take precedence. init must run before
 * getInstance, which returns null until then. The typed getters both go through getString.
 */
package remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.app.allzimbabwenews.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config values. The remote config service is not part of this build: values are the
 * defaults in res/xml/remote_config_defaults.xml, overridden by the "remote_config"
 * SharedPreferences file (string values; where fetched values would be kept). Missing: "", false, 0.
 */
public final class RemoteConfig {
    private static RemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final SharedPreferences overrides;

    private RemoteConfig(Context context) {
        overrides = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            String tag = null, key = null;
            // The current tag decides where text goes, and a value is stored under the last key
            // read, so each key element must come before its value; key "a" then value "x" gives
            // defaults a=x.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing the tag at each end tag keeps whitespace between elements from
                    // being read as a key or a value.
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (Exception e) {
            // Any parse error surfaces from init as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static void init(Context context) {
        // Through the application context, the static instance holds no activity.
        instance = new RemoteConfig(context.getApplicationContext());
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        String value = defaults.get(key);
        // The default is only the fallback, so an override that is present, even an empty string,
        // wins; overrides must be stored as strings.
        return overrides.getString(key, value == null ? "" : value);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(getString(key));
    }

    public long getNumber(String key) {
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30; "1.5" or "" give 0.
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
