/*
 * Checks a config-dependent subset of five Android permissions and requests all five together.
 */
package com.tencent.tar.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.tencent.tar.Config;

public class PermissionRequest {
    private static String[] permissionsNeeded = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    public static boolean checkPermission(Context app, Config config) {
        // The checks below read permissionsNeeded by position (0 network state, 1 phone state, 2
        // internet, 3 write storage, 4 camera), so its order must not change.
        boolean needsCheckReadPermission = config.isEnabled(268);
        // The camera check is skipped only when both config conditions hold.
        boolean needsCheckCamera = !(config.isEnabled(263) &&
                config.getIntegerValue(519) == 1);
        boolean needsCheckInternet = config.isEnabled(258) ||
                config.isEnabled(268);

        boolean readPermissionsGranted = !needsCheckReadPermission || ActivityCompat.checkSelfPermission(app, permissionsNeeded[1]) == PackageManager.PERMISSION_GRANTED;
        // Write-storage permission is always required, whatever the config.
        boolean writePermissionsGranted = ActivityCompat.checkSelfPermission(app, permissionsNeeded[3]) == PackageManager.PERMISSION_GRANTED;
        boolean cameraPermissionsGranted = !needsCheckCamera || ActivityCompat.checkSelfPermission(app, permissionsNeeded[4]) == PackageManager.PERMISSION_GRANTED;
        // Both network permissions are needed when either config flag enables the internet check.
        boolean internetPermissionsGranted = !needsCheckInternet || (
                ActivityCompat.checkSelfPermission(app, permissionsNeeded[0]) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(app, permissionsNeeded[2]) == PackageManager.PERMISSION_GRANTED);

        return readPermissionsGranted && writePermissionsGranted && cameraPermissionsGranted && internetPermissionsGranted;
    }

    public static void requestAllPermissions(Context app, Config config) {
        // Casts to Activity, so a non-Activity context throws ClassCastException; all five
        // permissions are requested regardless of config, and the result comes back to the
        // activity with request code 10000.
        ActivityCompat.requestPermissions((Activity) app, permissionsNeeded, 10000);
    }
}
