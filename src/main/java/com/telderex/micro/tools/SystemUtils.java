/*
 * Static Android helpers grouped by task: overlay permission, launching the installer for an APK,
 * random digit strings, readable file sizes, process and package lookups, soft keyboard, display
 * metrics and manifest meta-data. They hold no state, and each call asks the context or system
 * services anew.
 */
package com.telderex.micro.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SystemUtils {

    /**
     * android M以下版本默认返回true
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * No package Uri is set on the intent; the outcome arrives in the activity's onActivityResult
     * under requestCode.
     */
    public static void toOverlayPermission(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        context.startActivityForResult(intent, requestCode);
    }

    public static void toInstallApk(Activity context, String path) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri packageURI = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            packageURI = FileProvider.getUriForFile(context, context.getPackageName() + ".micro.fileprovider", apkFile);
        } else {
            LogUtil.d("SystemUtils", Uri.fromFile(apkFile).toString());
            packageURI = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(packageURI, "application/vnd.android.package-archive");

        // If no app can handle the intent, the exception is printed and the call returns normally.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 生成随机数字组成的字符串
     */
    public static String createRandomText(int length) {
        String allchar = "0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // Each character is drawn from the ten digits; a length of 0 or less returns an empty
        // string, and length 4 gives something like 0381.
        for (int i=0; i < length; i++) {
            sb.append(allchar.charAt(random.nextInt(allchar.length())));
        }

        return sb.toString();
    }

    /**
     * 根据文件大小长度格式化为对应值，大于1G以G为单位，大于1byte小于1024bytes以bytes为单位，大于1kb小于1024kb以kb为单位，大于1M小于1024M以M为单位
     */
    public static String formatFileSize(long lengthValue) {
        // The size is first taken in gigabytes and multiplied by 1024 per step until it reaches 1.
        // Example: 1536 gives about 0.0000014, then 0.0015, then 1.5, so 1.50KB; 500 never reaches
        // 1 and returns 500B unscaled.
        double value = (double)lengthValue / 1024/ 1024 / 1024;
        if (value < 1) {
            value = value * 1024;
            if (value < 1) {
                value = value * 1024;
                if (value < 1) {
                    return lengthValue + "B";
                } else {
                    // Locale.CHINA keeps the decimal point a dot whatever the device locale.
                    return String.format(Locale.CHINA, "%.2f", value) + "KB";
                }
            } else {
                return String.format(Locale.CHINA, "%.2f", value) + "MB";
            }
        } else {
            return String.format(Locale.CHINA, "%.2f", value) + "GB";
        }
    }

    /**
     * 程序是在主进程还是在子进程
     */
    public static boolean isMainProcess(Context context) {
        // A null context is treated as the main process; any exception during the lookup counts as
        // not main.
        if (null != context) {
            try {
                String mainProcessName = context.getPackageName();
                String processName = getProcessName(context);
                // Secondary processes carry a suffix such as :remote, and a null name from
                // getProcessName also fails equals.
                return mainProcessName.equals(processName);
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        // Finds this process by its pid among the running app processes; returns null when the
        // list is null or holds no match.
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        // The app's own package reports false before any lookup.
        if (context.getPackageName().equals(packageName)) {
            return isInstalled;
        }

        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which maps to
                // false; null or empty names skip the lookup and also give false.
                if (packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
                    isInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        }
        return isInstalled;
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static DisplayMetrics getWindowDisplayMetrics(Context context) {
        DisplayMetrics display = new DisplayMetrics();
        Display windowDisplay = null;
        // From API 30 the display comes from the context, which must then be tied to one, such as
        // an activity; earlier versions use the default display.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowDisplay = context.getDisplay();
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowDisplay = wm.getDefaultDisplay();
        }
        // getRealMetrics fills in the full display size, including areas under system bars.
        windowDisplay.getRealMetrics(display);
        return display;
    }

    public static String getMetaData(Context context, String key) {
        String data = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object metaData = appInfo.metaData.get(key);
                // Values of any type are returned through toString, so an integer entry comes back
                // as its digits; a missing key or bundle gives an empty string.
                data = metaData == null ? "" : metaData.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return data;
    }
}
