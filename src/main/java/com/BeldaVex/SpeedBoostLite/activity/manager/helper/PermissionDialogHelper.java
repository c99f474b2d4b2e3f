/*
 * Shows a one-button alert with the given title and message; OK only dismisses it, because its
 * click listener is null.
 */
package com.BeldaVex.SpeedBoostLite.activity.manager.helper;

import android.app.Activity;
import android.app.AlertDialog;

public class PermissionDialogHelper {
    public static void show(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
