/*
 * Holds two strings: a key and an algorithm name.
 */
package feed.reader.app.model.crypto;

public class MyCrypto {
    public String secKey, algorithm;
}
