package app.sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetOffsetCalculator extends SideSheetLayoutHelper {
    public final SideSheetBehavior<? extends View> sheetBehavior;

    public SideSheetOffsetCalculator(SideSheetBehavior<? extends View> sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
    }

    @Override // app.sidesheet.SideSheetLayoutHelper
    public final int getSlideRange() {
        SideSheetBehavior<? extends View> sheetBehavior = this.sheetBehavior;
        // Clamped at zero. With parent width 100, sheet width 30 and inner margin 80 the offset is -10, so the range is 0.
        return Math.max(0, sheetBehavior.getExpandedOffset());
    }
}
