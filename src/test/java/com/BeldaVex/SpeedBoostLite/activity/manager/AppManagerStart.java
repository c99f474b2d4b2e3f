package com.BeldaVex.SpeedBoostLite.activity.manager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BeldaVex.SpeedBoostLite.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the phone. This installs a few apps as a phone would have them, does
 * the host's part (the Application, then AppManagerActivity through its lifecycle), waits for the
 * list and prints what the screen shows. Run alone: mvn -q test -Dtest=AppManagerStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerStart {

    @Test
    public void start() throws Exception {
        installApp("com.example.notes", "Notes", "2.1", 3_000_000, false, 1000);
        installApp("com.example.camera", "Camera Plus", "5.0.3", 12_000_000, false, 2000);
        installApp("com.example.chess", "chess", "1.4", 7_500_000, false, 3000);
        installApp("com.android.settings", "Settings", "15", 20_000_000, true, 0);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.recyclerView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        for (String row : rows(activity.recyclerView)) {
            System.out.println(row);
        }
        System.out.println("[" + activity.bottomButton.getText() + "]");
    }

    /**
     * Installs an app with an APK file of the given size into Robolectric's package manager.
     */
    static void installApp(String packageName, String label, String version, long apkBytes,
                           boolean system, long firstInstallTime) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkBytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Each laid-out row as "label  version  size".
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.appLabel)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.appVersion)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.appSize)).getText());
        }
        return rows;
    }
}
