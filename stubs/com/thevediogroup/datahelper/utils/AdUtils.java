// Part of the ad stand-in (no registry serves the outside library): there is no remote switch
// here, so ads are never disabled by it.
package com.thevediogroup.datahelper.utils;

public class AdUtils {
    public static boolean isAdDisabled() {
        return false;
    }
}
