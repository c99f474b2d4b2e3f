// Stand-in for an outside preferences library that no registry serves: reads and writes the app's
// default SharedPreferences.
package com.settings.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.thefinestartist.Base;

public class Prefs {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Base.getContext());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
