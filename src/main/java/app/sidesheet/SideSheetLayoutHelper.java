package app.sidesheet;

/**
 * Gives how far the side sheet can slide.
 */
public abstract class SideSheetLayoutHelper {
    public abstract int getSlideRange();
}
