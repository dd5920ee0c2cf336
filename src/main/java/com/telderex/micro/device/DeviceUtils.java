/*
 * Device probes used by the download code: choosing a native-library ABI, checking whether a
 * bridge service is installed, and reading total and free external storage.
 */
package com.telderex.micro.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceUtils {

    private static final String SUPPORT_64_BIT = "arm64-v8a";

    /**
     * Returns arm64-v8a when the device lists it among its ABIs and armeabi-v7a otherwise. No
     * other ABI string is ever returned, even on x86 devices.
     */
    public static String getCpuAbi() {
        // SUPPORTED_ABIS exists from API 21. Older releases expose only the two CPU_ABI fields
        // checked in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abisArr = Build.SUPPORTED_ABIS;
            for (String abi : abisArr) {
                if (SUPPORT_64_BIT.equals(abi)) {
                    return SUPPORT_64_BIT;
                }
            }
        } else if (SUPPORT_64_BIT.equals(Build.CPU_ABI) || SUPPORT_64_BIT.equals(Build.CPU_ABI2)) {
            return SUPPORT_64_BIT;
        }
        return "armeabi-v7a";
    }

    public static boolean isBridgeServiceAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.ralmevex.ls.bridge.BIND_CREATE");
        intent.setPackage("com.ralmevex.ls.bridge");
        // resolveService returns null when no installed service in that package handles the
        // action, so the result is true only when such a service is present.
        return pm.resolveService(intent, PackageManager.GET_SERVICES) != null;
    }

    /**
     * Returns {total bytes, available bytes} of external storage, or null when it is not mounted.
     * For example, 4096-byte blocks with 1000 available give 4,096,000 available bytes.
     */
    public static long[] getStorageSpace() {
        File sdCard = Environment.getExternalStorageDirectory();
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            StatFs fs = new StatFs(sdCard.getPath());
            long blockSize;
            long blockCount;
            long availableBlocks;
            // The long getters exist from API 18. On older releases the int results are widened
            // into the long locals, so the byte products are still computed in long arithmetic.
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = fs.getBlockSizeLong();
                blockCount = fs.getBlockCountLong();
                availableBlocks = fs.getAvailableBlocksLong();
            } else {
                blockSize = fs.getBlockSize();
                blockCount = fs.getBlockCount();
                availableBlocks = fs.getAvailableBlocks();
            }
            return new long[] {blockCount * blockSize, availableBlocks * blockSize};
        }
        return null;
    }
}
