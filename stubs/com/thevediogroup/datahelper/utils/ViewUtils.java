// Stand-in for an outside utility library that no registry serves: shows and hides views.
package com.thevediogroup.datahelper.utils;

import android.view.View;

public class ViewUtils {
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
