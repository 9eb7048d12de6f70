package app.sidesheet;

/**
 * The side-sheet callback type; no caller uses any member of it.
 */
public interface SideSheetCallback {
}
