/*
 * Reports whether a package is both installed and enabled: the lookup's enabled flag is returned,
 * and a package that is not found is caught and answers false.
 */
package com.gardalin.qslauncher.utils;

import android.content.pm.PackageManager;
import android.util.Log;

public class Utils {
    private static final String LOG = "Utils";

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        Log.d(LOG, "isPackageInstalled");
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG, packageName + " not found");
        }
        return false;
    }
}
