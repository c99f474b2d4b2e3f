// Stand-in for an outside helper library that no registry serves: it hands out the application
// Context, which the app's Application class sets once at start.
package com.thefinestartist;

import android.content.Context;

public class a_2 {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context a() {
        return context;
    }
}
