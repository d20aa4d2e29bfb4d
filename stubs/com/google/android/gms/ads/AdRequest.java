/*
 * Stand-in for the ads SDK's AdRequest: there is no ad network here, so a request carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code an ad SDK gives when no ad was filled. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
