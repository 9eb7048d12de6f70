/*
 * Empty abstract base implementing SideSheetCallback, adding no members.
 */
package app.sidesheet;

public abstract class AbstractSideSheetCallback implements SideSheetCallback {
}
