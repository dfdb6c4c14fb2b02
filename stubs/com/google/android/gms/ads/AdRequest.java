/*
 * Stand-in for Google Mobile Ads' AdRequest; the callers name Builder.build() "a".
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
