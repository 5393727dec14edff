/*
 * Gathers device identifiers, hardware names and display figures from Android system services,
 * reached through XQApplication.getInstance() or a passed Context. Identifier reads branch on
 * Build.VERSION.SDK_INT. Through Android P (API 28), IMEI and IMSI come from TelephonyManager;
 * later versions return ANDROID_ID or an empty string instead. The MAC address comes from the
 * wlan0 network interface on API 23 and later, and from WifiManager before that. Every method is
 * static and independent of the others, so no call order is needed.
 */
package com.fenrora.hongniang.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenrora.hongniang.XQApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {
    private static String DEFAULT_MAC = "000000";
    private static int ENCRYPT_NUM = 3;
    private static String macInfo;
    private static String imeiInfo;
    private static String androidIdInfo;
    private static String imsiInfo;

    public static String IMEI = "imei";
    public static String MAC = "mac";

    private static String getImeiFileName() {
        return "cache_" + "6fbbfd045ce44f13874ecb499d218455" + ".db";
    }

    private static String getMacFileName() {
        return "cache_" + "140c1f12feeb2c52dfbeb2da6066a73a" + ".db";
    }

    private static String getImsiFileName() {
        return "cache_" + "2a3e692fb30211ebaaaf0e3bf2f7b04d" + ".db";
    }

    private static String getAndroidIdFileName() {
        return "cache_" + "94c24a0bc4fb8d342f0db892a5d39b4a" + ".db";
    }

    private static String getImeiCachePath() {
        return "/cache/cache_" + 1 + "/";
    }

    private static String getMacCachePath() {
        return "/cache/cache_" + 2 + "/";
    }

    /**
     * Up to API 28 this returns TelephonyManager.getDeviceId(), which may itself be null, or ""
     * when the service is absent. From API 29 on it returns the ANDROID_ID key, read through
     * Settings.System. A SecurityException, thrown when phone-state permission is missing, becomes
     * "".
     */
    public static String getCurIMEI() {
        String imei = "";

        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager telephonyManager = (TelephonyManager) XQApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    return telephonyManager.getDeviceId();
                }
                return imei;
            } else {
                return Settings.System.getString(XQApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 从设备获取MAC
     */
    public static String getMACFromDevice() {
        String mac;
        // LOLLIPOP_MR1 is API 22, so API 23 and up take the network-interface route; either branch
        // can return null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            mac = getMarshmallowMac();
        } else {
            mac = getOriginMac();
        }
        return mac;
    }

    /**
     * Returns the wlan0 address as lowercase colon-separated hex. It returns "" when wlan0 reports
     * no hardware address, and null when no interface is named wlan0 or an exception is thrown and
     * swallowed.
     */
    private static String getMarshmallowMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {// found wlan0
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a Byte as unsigned, so a byte of -1 becomes "FF"; each byte
                        // is followed by a colon, and the last one is trimmed below.
                        res1.append(String.format("%02X:", b));
                    }

                    // The length check keeps deleteCharAt from failing on an empty address array.
                    if (0 < res1.length()) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString().toLowerCase();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 老版本获取mac
     */
    private static String getOriginMac() {
        // Uses the application context for WifiManager and returns null when the service or its
        // connection info is missing.
        WifiManager wifi = (WifiManager) XQApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        }
        return null;
    }


    /**
     * Reads the subscriber ID only up to API 28; newer versions get "". A null from
     * getSubscriberId is passed through, and a SecurityException yields "".
     */
    public static String getCurIMSI() {
        String imsi = "";

        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                TelephonyManager telephonyManager = (TelephonyManager) XQApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imsi = telephonyManager.getSubscriberId();
                }
            }
            return imsi;
        } catch (SecurityException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Returns "height*width_density" for the default display, for example "2340*1080_2.75", with
     * height before width, unlike getDeviceSize.
     */
    public static String getScreenInfo() {
        String size = "";
        String dpi = "";
        WindowManager windowManager = (WindowManager) XQApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        dpi = String.valueOf(metrics.density);
        size = String.valueOf(metrics.heightPixels) + "*" + String.valueOf(metrics.widthPixels);
        return size + "_" + dpi;
    }


    /**
     * True while the keyguard restricts input, that is, while the lock screen is showing.
     */
    public static boolean isScreenLocked(Context c) {
        android.app.KeyguardManager km = (android.app.KeyguardManager) c
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }


    /**
     * Reads metrics from the context's resources, with width in x and height in y.
     */
    public static Point getDeviceSize(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Point point = new Point();
        point.x = dm.widthPixels;
        point.y = dm.heightPixels;
        return point;
    }

    public static boolean isOppoR9OrVivoY66() {
        // Build.MODEL is matched case-sensitively by substring, so any model text containing
        // either string counts.
        if (!TextUtils.isEmpty(Build.MODEL) && (Build.MODEL.contains("OPPO R9") || Build.MODEL.contains("vivo Y66"))) {
            return true;
        }
        return false;
    }

    public static boolean isXiaoMi() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }


    /**
     * Needs "samsung" in the manufacturer in any letter case and API 26 (O) or later;
     * getManufacturer never returns null, so toLowerCase always has a string.
     */
    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * @return 厂商
     */
    public static String getManufacturer() {
        // Build.MANUFACTURER with surrounding whitespace trimmed, or "" when it is null.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
    }
}
