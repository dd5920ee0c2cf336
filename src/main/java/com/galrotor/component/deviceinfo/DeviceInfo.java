/*
 * Collects app, identifier, hardware, locale, screen and network facts from the Android platform
 * and returns them as strings, numbers or arrays, substituting NO_ID, "unknown" or a fixed MAC
 * pattern when a value is missing. The getters that need a Context read appContext, so init must
 * run before them. Most getters store their first non-null result in static fields of
 * DeviceInfoCache and return that field on later calls. The advertising-ID getters share
 * OaidHelper's supplier and in-memory ids with OaidPrefs.prefs, which init assigns. They report
 * through an OnOaidListener, sometimes twice, and move supplier calls to a new thread when invoked
 * on the main thread.
 */
package com.galrotor.component.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrotor.base.common.util.FormatUtils;
import com.galrotor.base.common.util.ThreadUtils;
import com.galrotor.component.deviceinfo.internal.DeviceInfoCache;
import com.galrotor.component.deviceinfo.internal.RomInfo;
import com.galrotor.component.deviceinfo.oaidsupport.AaidFetchTask;
import com.galrotor.component.deviceinfo.oaidsupport.OaidHelper;
import com.galrotor.component.deviceinfo.oaidsupport.OaidPrefs;
import com.galrotor.component.deviceinfo.oaidsupport.OaidSaveTask;
import com.galrotor.component.deviceinfo.oaidsupport.OaidSupplier;
import com.galrotor.component.deviceinfo.oaidsupport.VaidFetchTask;
import com.telderex.micro.filelog.Preconditions2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Only static members; callers use the class directly and it cannot be subclassed.
 */
public final class DeviceInfo {
    public static final String TAG = "DeviceInfo";
    /**
     * Assigned once by the first init call and never replaced afterwards; getters call methods on
     * it without a null check.
     */
    public static Context appContext;
    /**
     * Returned in place of null by the getters that fall back when a platform value is missing.
     */
    public static final String NO_ID = "";
    /**
     * Created by init and handed to the background fetch tasks that the ID getters start from the
     * main thread.
     */
    public static OaidHelper oaidManager;

    /**
     * 生成随机{@link UUID}
     *
     * @return
     */
    public static String generateRandomUUID() {
        // A new random value on every call and never cached; the string form uses the standard
        // 8-4-4-4-12 hexadecimal grouping.
        return UUID.randomUUID().toString();
    }

    /**
     * <p>初始化全局ApplicationContext。<br/> 注意：此方法可重复调用，但是不会覆盖之前初始化的值。</p>
     *
     * @param context: ApplicationContext或其子类对象，如果传入ActivityContext则会由框架自动转换为ApplicationContext，
     * 因此，也务必请执行此方法初始化!
     */
    public static void init(final Context context, String appId) {
        Preconditions2.requireNonNull(context);
        // Repeated calls skip the whole block, so a second context or a different appId is ignored
        // and the supplier is initialised at most once through this path.
        if (DeviceInfo.appContext == null) {
            DeviceInfo.appContext = context.getApplicationContext();
            if (DeviceInfo.appContext == null) {
                // When getApplicationContext returned null, this wrapper falls back to the
                // caller's context, so later appContext.getApplicationContext() calls get a
                // context instead of null.
                DeviceInfo.appContext = new ContextWrapper(context) {
                    @Override
                    public Context getApplicationContext() {
                        Context appContext = super.getApplicationContext();
                        return appContext == null ? context : appContext;
                    }
                };
            }

            // Created whether or not a supplier exists, so getters can always pass it to their
            // tasks.
            oaidManager = new OaidHelper();
            OaidSupplier supplier = OaidHelper.supplier;
            // The supplier must be installed on OaidHelper before init; the flag is set before
            // supplier.init runs, so a failing init is not retried.
            if (supplier != null && !OaidHelper.initialized) {
                OaidHelper.initialized = true;
                // The preferences must be assigned before any getOAID/getVAID/getAAID call,
                // because those read OaidPrefs.prefs whenever a supplier exists.
                OaidPrefs.prefs = appContext.getApplicationContext().getSharedPreferences("sp_oaid_cache", Context.MODE_PRIVATE);
                // The return code is only logged; it does not change any state here.
                int code = supplier.init(appContext.getApplicationContext(), appId);
                // Code -37 takes the else branch and logs one error message; every other code goes
                // through the switch.
                if (code != -37) {
                    // Codes 1008610 and 1008614 are logged at info level, the other listed codes
                    // at error level, and unlisted codes are logged with the raw number appended.
                    switch (code) {
                        case 1008610:
                            Log.i(TAG, "OAID - \u8c03\u7528\u6210\u529f\uff0c\u83b7\u53d6\u63a5\u53e3\u662f\u540c\u6b65\u7684");
                            break;
                        case 1008611:
                            Log.e(TAG, "OAID - \u4e0d\u652f\u6301\u7684\u5382\u5546");
                            break;
                        case 1008612:
                            Log.e(TAG, "OAID - \u4e0d\u652f\u6301\u7684\u8bbe\u5907");
                            break;
                        case 1008613:
                            Log.e(TAG, "OAID - \u52a0\u8f7d\u914d\u7f6e\u6587\u4ef6\u51fa\u9519");
                            break;
                        case 1008614:
                            Log.i(TAG, "OAID - \u8c03\u7528\u6210\u529f\uff0c\u83b7\u53d6\u63a5\u53e3\u662f\u5f02\u6b65\u7684");
                            break;
                        case 1008615:
                            Log.e(TAG, "OAID - sdk \u8c03\u7528\u51fa\u9519");
                            break;
                        case 1008616:
                            Log.e(TAG, "OAID - \u8bc1\u4e66\u672a\u521d\u59cb\u5316\u6216\u8bc1\u4e66\u65e0\u6548");
                            break;
                        default:
                            Log.e(TAG, "OAID - \u672a\u77e5\u9519\u8bef\u7801=" + code);
                            break;
                    }
                } else {
                    Log.e(TAG, "OAID - \u521d\u59cb\u5316\u5f02\u5e38");
                }
            }
        }
    }

//--------------------------------- Package ----------------------------------------------

    /**
     * 获取app包名。
     *
     * @return
     */
    public static String getPackageName() {
        Context context = appContext;
        return context.getPackageName();
    }

    /**
     * 获取app名
     *
     * @return
     */
    public static String getAppName() {
        // Looked up on every call without caching; a failed package lookup leaves the result as
        // the empty string.
        Context context = appContext;
        String appName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return appName;
    }

    /**
     * app版本号
     *
     * @return
     */
    public static long getAppVersionCode() {
        Context context = DeviceInfo.appContext;
        // A negative cached value means not yet loaded; a failed lookup leaves it negative, so the
        // next call retries.
        if (DeviceInfoCache.appVersionCode < 0) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // From API 28 the long code also carries the major version in its upper 32 bits;
                // older releases only have the int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DeviceInfoCache.appVersionCode = pi.getLongVersionCode();
                } else {
                    DeviceInfoCache.appVersionCode = pi.versionCode;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // Clamps a still-negative cache, as after a failed lookup, to 0.
        return Math.max(DeviceInfoCache.appVersionCode, 0L);
    }

    /**
     * app版本名
     *
     * @return
     */
    public static String getAppVersionName() {
        Context context = DeviceInfo.appContext;
        // If the manifest has no versionName the field stays null, so the lookup repeats on each
        // call and NO_ID is returned.
        if (DeviceInfoCache.appVersionName == null) {
            try {
                DeviceInfoCache.appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        return DeviceInfoCache.appVersionName == null ? NO_ID : DeviceInfoCache.appVersionName;
    }

//-------------------------------------------- ID begin --------------------------------------------------

    /**
     * androidid
     *
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = DeviceInfo.appContext;
        // A null result is not cached, so later calls query Settings.Secure again.
        if (DeviceInfoCache.androidId == null) {
            DeviceInfoCache.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return DeviceInfoCache.androidId == null ? NO_ID : DeviceInfoCache.androidId;
    }

    /**
     * The listener may be called synchronously, from a worker thread, or twice: first with the
     * stored value and then with a fresh one.
     */
    public static void getOAID(OnOaidListener listener) {
        // 首个abi为x86时直接返回空
        boolean isSimulatorDevice = Arrays.asList(getCPUSupportedABIs()).get(0).contains("x86");
        if (isSimulatorDevice) {
            // Such devices get an empty string at once, with no supplier call and no prefs access.
            listener.onSuccess("");
        } else {
            // An id already fetched in this process wins over prefs and the supplier.
            String oaid = OaidHelper.oaid;
            if (oaid != null) {
                listener.onSuccess(oaid);
            } else {
                OaidSupplier supplier = OaidHelper.supplier;
                if (supplier != null) {
                    // Requires init to have assigned OaidPrefs.prefs; the stored value is reported
                    // first so callers get an answer before the supplier call.
                    String cachedOaid = OaidPrefs.prefs.getString("oaid", null);
                    if (cachedOaid != null) {
                        listener.onSuccess(cachedOaid);
                    }
                    // On the main thread the supplier call is handed, with the stored value and
                    // listener, to OaidSaveTask on a new thread, so this method returns without
                    // calling getOaid.
                    if (ThreadUtils.isMainThread()) {
                        new Thread(new OaidSaveTask(oaidManager, cachedOaid, listener)).start();
                    } else {
                        // The fresh value is kept in memory, so once it is non-null later calls
                        // return it from the OaidHelper.oaid check above.
                        OaidHelper.oaid = supplier.getOaid();
                        // The listener is called again when the fresh value differs from the
                        // cached one, or when no cached value was reported. When they are equal
                        // and a cached value exists, the earlier cached callback is the only one.
                        if (cachedOaid == null || !TextUtils.equals(OaidHelper.oaid, cachedOaid)) {
                            String newOaid = OaidHelper.oaid;
                            // Empty or null fresh values are not stored and leave the old stored
                            // value in place. Example: stored "A", fresh "B" gives callbacks "A"
                            // then "B" and stores "B"; stored "A", fresh "" gives "A" then "" and
                            // keeps "A".
                            if (!TextUtils.isEmpty(newOaid)) {
                                OaidPrefs.prefs.edit().putString("oaid", newOaid).apply();
                            }
                            listener.onSuccess(OaidHelper.oaid);
                        }
                    }
                } else {
                    // Without a supplier every call reports an empty string.
                    listener.onSuccess("");
                }
            }
        }
    }

    /**
     * Unlike getOAID, there is no ABI check, and the stored value is read only on the main thread;
     * off the main thread the listener is called exactly once with the supplier's value.
     */
    public static void getVAID(OnOaidListener listener) {
        String vaid = OaidHelper.vaid;
        if (vaid != null) {
            listener.onSuccess(vaid);
        } else {
            OaidSupplier supplier = OaidHelper.supplier;
            if (supplier != null) {
                if (ThreadUtils.isMainThread()) {
                    // Reported before the background task starts, so the listener can get this
                    // value and then whatever VaidFetchTask delivers.
                    String cachedVaid = OaidPrefs.prefs.getString("vaid", null);
                    if (cachedVaid != null) {
                        listener.onSuccess(cachedVaid);
                    }
                    new Thread(new VaidFetchTask(oaidManager, listener)).start();
                } else {
                    String newVaid = supplier.getVaid();
                    OaidHelper.vaid = newVaid;
                    // Only non-empty values are stored, so an empty supplier result leaves the
                    // previous stored value intact.
                    if (!TextUtils.isEmpty(newVaid)) {
                        OaidPrefs.prefs.edit().putString("vaid", newVaid).apply();
                    }
                    listener.onSuccess(OaidHelper.vaid);
                }
            } else {
                listener.onSuccess("");
            }
        }
    }

    /**
     * Reads the stored value on every thread and, unlike getOAID, does not compare it with the
     * fresh one: off the main thread a stored "A" and fresh "A" produce two callbacks with "A".
     */
    public static void getAAID(OnOaidListener listener) {
        String aaid = OaidHelper.aaid;
        if (aaid != null) {
            listener.onSuccess(aaid);
        } else {
            OaidSupplier supplier = OaidHelper.supplier;
            if (supplier != null) {
                String cachedAaid = OaidPrefs.prefs.getString("aaid", null);
                if (cachedAaid != null) {
                    listener.onSuccess(cachedAaid);
                }
                if (ThreadUtils.isMainThread()) {
                    new Thread(new AaidFetchTask(oaidManager, listener)).start();
                } else {
                    // The fresh value replaces the in-memory one even when empty, while prefs keep
                    // only non-empty values.
                    String newAaid = supplier.getAaid();
                    OaidHelper.aaid = newAaid;
                    if (!TextUtils.isEmpty(newAaid)) {
                        OaidPrefs.prefs.edit().putString("aaid", newAaid).apply();
                    }
                    listener.onSuccess(OaidHelper.aaid);
                }
            } else {
                listener.onSuccess("");
            }
        }
    }

    /**
     * deviceid。
     *
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Reads the telephony device id only below API 29, and from API 23 only after the
        // phone-permission check; a null result is not cached, so every call repeats the check and
        // may log again.
        Context context = appContext;
        if (DeviceInfoCache.deviceId == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (DeviceInfoCache.hasPhonePermission(context)) {
                        DeviceInfoCache.deviceId = tm.getDeviceId();
                    } else {
                        Log.w(TAG, "getDeviceId() no permission.");
                    }
                } else {
                    DeviceInfoCache.deviceId = tm.getDeviceId();
                }
            } else {
                Log.w(TAG, "getDeviceId() no support Android 10+.");
            }
        }

        return DeviceInfoCache.deviceId == null ? NO_ID : DeviceInfoCache.deviceId;
    }

    /**
     * 设备序列号。
     *
     * @return
     */
    public static String getDeviceSerialNumber() {
        Context context = appContext;

        // API 26 to 28 uses Build.getSerial behind the permission check; every other level,
        // including 29 and later, reads the Build.SERIAL field.
        if (DeviceInfoCache.serialNumber == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (DeviceInfoCache.hasPhonePermission(context)) {
                    DeviceInfoCache.serialNumber = Build.getSerial();
                } else {
                    Log.w(TAG, "getSerialNumber() no permission.");
                }
            } else {
                DeviceInfoCache.serialNumber = Build.SERIAL;
            }

        }

        return DeviceInfoCache.serialNumber == null ? NO_ID : DeviceInfoCache.serialNumber;
    }

    @SuppressLint("MissingPermission")
    public static String getSubscriberId() {
        Context context = appContext;

        // Same pattern as getDeviceId with the cut-off at API 30: permission check from API 23, a
        // warning log from API 30.
        if (DeviceInfoCache.subscriberId == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (DeviceInfoCache.hasPhonePermission(context)) {
                        DeviceInfoCache.subscriberId = tm.getSubscriberId();
                    } else {
                        Log.w(TAG, "getSubscriberId() no permission.");
                    }
                } else {
                    DeviceInfoCache.subscriberId = tm.getSubscriberId();
                }
            } else {
                Log.w(TAG, "getSubscriberId() no support Android 11+.");
            }

        }

        return DeviceInfoCache.subscriberId == null ? NO_ID : DeviceInfoCache.subscriberId;
    }

//-------------------------------------------- ID end --------------------------------------------------

    /**
     * 获取mac地址。如果是[02:00:00:00:00:00]则代表没有有效mac。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress() {
        Context context = appContext;
        // Cached only once a non-null address is found; otherwise the lookup and any logging
        // repeat on each call.
        if (DeviceInfoCache.macAddress == null) {
            // 6.0至10从wlan0接口获取mac
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces != null) {
                        for (; networkInterfaces.hasMoreElements(); ) {
                            NetworkInterface networkInterface = networkInterfaces.nextElement();
                            // Only the interface named exactly wlan0 is used, and only if it
                            // reports a non-empty hardware address.
                            if (!TextUtils.isEmpty(networkInterface.getName()) && TextUtils.equals(networkInterface.getName(), "wlan0")) {
                                byte[] mac = networkInterface.getHardwareAddress();
                                if (mac != null && mac.length > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (byte b : mac) {
                                        // Each byte becomes two uppercase hex digits plus a colon,
                                        // with negative bytes printed in their unsigned form;
                                        // bytes 0x0A, 0xFF, 0x01 give "0A:FF:01:" before the
                                        // trailing colon is removed.
                                        builder.append(String.format("%02X:", b));
                                    }
                                    if (builder.length() > 0) {
                                        builder.deleteCharAt(builder.length() - 1);
                                    }

                                    DeviceInfoCache.macAddress = builder.toString();
                                    // Stops at the first matching interface with an address, so
                                    // only one is ever reported.
                                    break;
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else {
                WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (wifiInfo != null) {
                    DeviceInfoCache.macAddress = wifiInfo.getMacAddress();
                }
            }
        }

        // When nothing was found this fixed value is returned but not cached.
        return DeviceInfoCache.macAddress == null ? "02:00:00:00:00:00" : DeviceInfoCache.macAddress;
    }

    /**
     * 系统语言
     *
     * @return
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 系统国家
     *
     * @return
     */
    public static String getSystemCountry() {
        // Falls back to the language code when the locale has no country: "en" gives "en", while
        // "zh_CN" gives "CN".
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getLanguage();
        }

        return country;
    }

    /**
     * 系统时区
     *
     * @return
     */
    public static String getSystemTimeZone() {
        // Read fresh on each call, so a time-zone change is reflected immediately, e.g.
        // "Europe/Berlin".
        String zoneId = TimeZone.getDefault().getID();
        return zoneId == null ? NO_ID : zoneId;
    }

    /**
     * 系统版本
     *
     * @return
     */
    public static String getSystemVersion() {
        // The Build getters here all cache the first non-null field value; a null field is re-read
        // each call and NO_ID returned.
        if (DeviceInfoCache.systemVersion == null) {
            DeviceInfoCache.systemVersion = android.os.Build.VERSION.RELEASE;
        }

        return DeviceInfoCache.systemVersion == null ? NO_ID : DeviceInfoCache.systemVersion;
    }

    /**
     * <pre>
     * p.手机型号,如:HUAWEI MT7-TL00
     * </pre>
     *
     * @return
     */
    public static String getDeviceModel() {
        if (DeviceInfoCache.deviceModel == null) {
            DeviceInfoCache.deviceModel = Build.MODEL;
        }

        return DeviceInfoCache.deviceModel == null ? NO_ID : DeviceInfoCache.deviceModel;
    }

    /**
     * <pre>
     * p.设备品牌,如:HWADD,
     * </pre>
     *
     * @return
     */
    public static String getDeviceBrand() {
        if (DeviceInfoCache.deviceBrand == null) {
            DeviceInfoCache.deviceBrand = Build.BRAND;
        }

        return DeviceInfoCache.deviceBrand == null ? NO_ID : DeviceInfoCache.deviceBrand;
    }

    /**
     * <pre>
     * p.设备制造商,如:Huawei,
     * </pre>
     *
     * @return
     */
    public static String getDeviceManufacturer() {
        if (DeviceInfoCache.deviceManufacturer == null) {
            DeviceInfoCache.deviceManufacturer = Build.MANUFACTURER;
        }

        return DeviceInfoCache.deviceManufacturer == null ? NO_ID : DeviceInfoCache.deviceManufacturer;
    }

    /**
     * <pre>
     * p.设备名
     * </pre>
     *
     * @return
     */
    public static String getDeviceName() {
        if (DeviceInfoCache.deviceName == null) {
            DeviceInfoCache.deviceName = Build.DEVICE;
        }

        return DeviceInfoCache.deviceName == null ? NO_ID : DeviceInfoCache.deviceName;
    }

    /**
     * 内存总量
     *
     * @return
     */
    public static String getFormattedTotalMemory() {
        // Passes element 0 with second argument 0, while the available-memory and both storage
        // formatters pass 1.
        return FormatUtils.sizeG(DeviceInfoCache.memoryInfo()[0], 0);
    }

    /**
     * 可用内存
     *
     * @return
     */
    public static String getAvailableTotalMemory() {
        // Uses element 1 of the memory array, the available size in bytes per getMemoryInfo's doc.
        return FormatUtils.sizeG(DeviceInfoCache.memoryInfo()[1], 1);
    }

    /**
     * 存储总量
     *
     * @return
     */
    public static String getFormattedTotalStorageSize() {
        return FormatUtils.sizeG(DeviceInfoCache.storageInfo()[0], 1);
    }

    /**
     * 可用存储
     *
     * @return
     */
    public static String getFormattedAvailableStorageSize() {
        return FormatUtils.sizeG(DeviceInfoCache.storageInfo()[1], 1);
    }

    /**
     * 内存信息
     *
     * @return long[totalSize/availableSize/*]单位byte
     */
    public static long[] getMemoryInfo() {
        // The array comes straight from DeviceInfoCache.memoryInfo with no formatting; sizes are
        // in bytes.
        return DeviceInfoCache.memoryInfo();
    }

    /**
     * 存储信息
     *
     * @return long[totalSize/availableSize]单位byte
     */
    public static long[] getStorageInfo() {
        return DeviceInfoCache.storageInfo();
    }

    /**
     * CpuModel
     *
     * @return
     */
    public static String getCpuModel() {
        // Reads /proc/cpuinfo on each call until a model is cached; if no line matches, the file
        // is read again next time.
        if (DeviceInfoCache.cpuModel == null) {
            String processorLine = NO_ID, str;
            BufferedReader bufferedReader = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader("/proc/cpuinfo");
                bufferedReader = new BufferedReader(fileReader);
                while ((str = bufferedReader.readLine()) != null) {
                    // Takes the first line containing "Hardware" and keeps the text between the
                    // first and second colon, leading space included: "Hardware\t: abc" gives "
                    // abc".
                    if (str.contains("Hardware")) {
                        processorLine = str;
                        DeviceInfoCache.cpuModel = processorLine.split(":")[1];
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both readers are closed in finally, and close errors are ignored, so reading
                // errors never escape this method.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }

                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
        }

        return DeviceInfoCache.cpuModel == null ? NO_ID : DeviceInfoCache.cpuModel;
    }

    /**
     * CPU的abi，由于不同的设备可能会支持多种abi，因此以数组存储
     *
     * @return
     */
    public static String[] getCPUSupportedABIs() {
        // From API 21 uses SUPPORTED_ABIS in preference order; earlier levels build the list from
        // CPU_ABI plus CPU_ABI2 when the latter is non-empty.
        if (DeviceInfoCache.cpuAbis == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DeviceInfoCache.cpuAbis = Build.SUPPORTED_ABIS;
            } else {
                //api21之前
                String cpuAbi2 = Build.CPU_ABI2;
                if (!TextUtils.isEmpty(cpuAbi2)) {
                    DeviceInfoCache.cpuAbis = new String[]{Build.CPU_ABI, cpuAbi2};
                } else {
                    DeviceInfoCache.cpuAbis = new String[]{Build.CPU_ABI};
                }
            }
        }

        // Returns the cached array itself, so changes a caller makes to it are seen by later
        // calls, including getOAID's first-element check.
        return DeviceInfoCache.cpuAbis == null ? new String[]{"unknown"} : DeviceInfoCache.cpuAbis;
    }

//------------------------------------- RomInfo begin ---------------------------------------

    /**
     * romname
     *
     * @return
     */
    public static String getRomName() {
        // Returns the RomInfo static field directly, without any computing or caching here.
        return RomInfo.romName;
    }

    /**
     * romversion
     *
     * @return
     */
    public static String getRomVersion() {
        return RomInfo.romVersion;
    }

    public static boolean isHarmonyOS() {
        // Looks up BuildEx by reflection and compares the result of its static getOsBrand with
        // "harmony"; any Throwable, such as the class being absent, caches false.
        if (DeviceInfoCache.harmonyOs == null) {
            try {
                Class<?> clazz = Class.forName("com.huawei.system.BuildEx");
                Method osBrand = clazz.getMethod("getOsBrand");
                DeviceInfoCache.harmonyOs = "harmony".equals(osBrand.invoke(clazz));
            } catch (Throwable e) {
                DeviceInfoCache.harmonyOs = false;
                Log.w(TAG, "Not harmony os.");
            }
        }

        // The Boolean is cached after the first call, so the reflection runs at most once per
        // process.
        return DeviceInfoCache.harmonyOs != null && DeviceInfoCache.harmonyOs;
    }

//------------------------------------- RomInfo end ---------------------------------------

    /**
     * 获取屏幕分辨率
     *
     * @return
     */
    public static String getScreenResolutionRatio() {
        Context context = appContext;
        Rect rect = DeviceInfoCache.screenSize(context);
        // Puts the larger of right and bottom first so orientation does not matter: right 1080,
        // bottom 2340 gives "2340*1080".
        int width = Math.max(rect.right, rect.bottom);
        int height = Math.min(rect.right, rect.bottom);
        return width + "*" + height;
    }

    /**
     * 获取屏幕尺寸
     *
     * @return
     */
    public static Rect getScreenSize() {
        return DeviceInfoCache.screenSize(appContext);
    }

    /**
     * 网络运营商名
     *
     * @return
     */
    public static String getNetworkOperatorName() {
        // Queried on every call; without a TelephonyManager the empty string is returned.
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = "";
        if (tm != null) {
            operatorName = tm.getNetworkOperatorName();
        }
        return operatorName;
    }

    public static String getNetworkTypeString() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        String reutrnStr = "";
        // No active network, or one that is not available, yields the empty string.
        if (networkInfo == null) {
            return reutrnStr;
        }
        if (!networkInfo.isAvailable()) {
            return reutrnStr;
        }

        int type = networkInfo.getType();
        //移动网络
        if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            // Subtypes map to generation labels, e.g. NETWORK_TYPE_LTE gives "4G";
            // NETWORK_TYPE_UNKNOWN gives "unknown", and subtypes not listed leave the empty
            // string.
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    reutrnStr = "2G";
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    reutrnStr = "3G";
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    reutrnStr = "4G";
                    break;

                case TelephonyManager.NETWORK_TYPE_NR:
                    reutrnStr = "5G";
                    break;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    reutrnStr = "unknown";
                    break;

                default:
                    break;
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            // Wi-Fi returns the platform's type name rather than a fixed label; types other than
            // mobile and Wi-Fi return the empty string.
            reutrnStr = networkInfo.getTypeName();
        }
        return reutrnStr;
    }
}
