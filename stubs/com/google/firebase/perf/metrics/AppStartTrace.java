// Plain stand-in for the performance monitoring service (the service is not rebuilt here): logs
// the launcher activity's start times.
package com.google.firebase.perf.metrics;

import android.util.Log;

public class AppStartTrace {
    private static final String TAG = "AppStartTrace";

    public static void setLauncherActivityOnCreateTime(String activity) {
        Log.i(TAG, "onCreate " + activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        Log.i(TAG, "onStart " + activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        Log.i(TAG, "onResume " + activity);
    }
}
