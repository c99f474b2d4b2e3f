// Stand-in for an outside helper library that no registry serves: it hands out the application
// Context, which the app's Application class sets once at start.
package com.thefinestartist;

import android.content.Context;

public class Base {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
