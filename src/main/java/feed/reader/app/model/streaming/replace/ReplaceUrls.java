/*
 * Holds a list of ReplaceUrl target and replacement pairs.
 */
package feed.reader.app.model.streaming.replace;

import java.util.List;

public class ReplaceUrls {
    public List<ReplaceUrl> replaceUrls;
}
