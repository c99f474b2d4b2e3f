package com.BeldaVex.SpeedBoostLite.activity.manager.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.BeldaVex.SpeedBoostLite.R;
import com.thefinestartist.Base;

import java.io.File;

/**
 * The app's folder on external storage.
 */
public class AppStorageHelper {
    // The activity's PERMISSION_REQUEST_CODE: its onRequestPermissionsResult answers this code.
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Asks for the storage permission when it has not been granted yet.
     */
    public static void init(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    public static File getDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                Base.getContext().getString(R.string.app_name));
    }
}
