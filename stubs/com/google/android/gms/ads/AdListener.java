// Plain stand-in for the ad service's listener (the ad service is not rebuilt here):
// a() loaded, b() closed, c() opened, d() left the application.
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
}
