/*
 * Sets Base's shared application context at process start, so Prefs, ToastUtils and the storage
 * folder lookup can reach a Context later.
 */
package com.BeldaVex.SpeedBoostLite;

import android.app.Application;

import com.thefinestartist.Base;

public class SpeedBoostLiteApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Base.initialize(this);
    }
}
