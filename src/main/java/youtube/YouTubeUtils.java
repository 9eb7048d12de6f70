package youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YouTubeUtils {
    // The live embed ".../embed/live_stream?channel=..." yields "live_stream", itself 11 characters.
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/))([\\w-]{11})");

    /** The 11-character video id of a YouTube link, or "". */
    public static String getVideoId(String url) {
        Matcher matcher = VIDEO_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }
}
