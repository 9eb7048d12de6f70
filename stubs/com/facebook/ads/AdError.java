// Stand-in for the Facebook Audience Network SDK (not served by any registry here): a load failure.
package com.facebook.ads;

public final class AdError {
    final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
