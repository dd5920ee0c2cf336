/*
 * Reports whether the running process holds a permission, treating every permission as granted
 * below Android 6.0, where runtime grants do not exist.
 */
package com.telderex.micro.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int perm = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
