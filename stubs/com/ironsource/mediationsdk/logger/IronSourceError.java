// Stand-in for the ironSource mediation SDK (not served by any registry here): a load failure (the stand-in never fails).
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {
    public String getErrorMessage() {
        return "No fill.";
    }
}
