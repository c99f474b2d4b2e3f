package com.BeldaVex.SpeedBoostLite;

import android.app.Application;

public class SpeedBoostLiteApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.thefinestartist.a_2.init(this);
    }
}
