/*
 * Holds a list of strings in its only field, items.
 */
package feed.reader.app.model;

import java.util.List;

public class MyItems {
    public List<String> items;
}
