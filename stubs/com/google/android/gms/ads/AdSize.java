/*
 * Stand-in for Google Mobile Ads' AdSize; the callers name its BANNER size "a".
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize();
}
