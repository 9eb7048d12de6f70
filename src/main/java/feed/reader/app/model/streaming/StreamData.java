/*
 * Holds a base url plus two lists of url strings.
 */
package feed.reader.app.model.streaming;

import java.util.List;

public class StreamData {
    public String baseUrl;
    public List<String> overrideUrls, unOverrideUrls;
}
