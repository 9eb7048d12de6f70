/*
 * A pair of strings: a target and its replacement.
 */
package feed.reader.app.model.streaming.replace;

public class ReplaceUrl {
    public String target, replacement;
}
