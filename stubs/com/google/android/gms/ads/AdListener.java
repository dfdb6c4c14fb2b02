/*
 * Stand-in for Google Mobile Ads' AdListener, with the callbacks under the names its callers
 * override (onAdFailedToLoad, and a() to f() for the others).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
