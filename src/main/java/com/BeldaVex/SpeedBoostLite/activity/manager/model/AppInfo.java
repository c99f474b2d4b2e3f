/*
 * Immutable record of one installed app, filled once through the constructor and read by the list
 * adapter to fill a row.
 */
package com.BeldaVex.SpeedBoostLite.activity.manager.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the App Manager lists it.
 */
public class AppInfo {
    private final String label;
    private final String packageName;
    private final String versionName;
    private final String sourceDir;
    private final String dataDir;
    private final Drawable icon;
    private final boolean systemApp;
    /**
     * Size in bytes; the adapter shows it through Formatter.formatShortFileSize, so 12,000,000
     * appears as a short megabyte figure.
     */
    private final long size;

    /**
     * All eight values are stored as given and nothing is checked, so label must be non-null
     * wherever search filtering lower-cases it.
     */
    public AppInfo(String label, String packageName, String versionName, String sourceDir,
                   String dataDir, Drawable icon, boolean systemApp, long size) {
        this.label = label;
        this.packageName = packageName;
        this.versionName = versionName;
        this.sourceDir = sourceDir;
        this.dataDir = dataDir;
        this.icon = icon;
        this.systemApp = systemApp;
        this.size = size;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }
}
