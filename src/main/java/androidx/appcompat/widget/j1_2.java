package androidx.appcompat.widget;

public final class j1_2 {
    /**
     * Appends both parts to the builder and returns its whole text.
     */
    public static String h(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
