// Stand-in for an outside utility library that no registry serves: converts dp to pixels.
package com.thevediogroup.datahelper.utils;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
