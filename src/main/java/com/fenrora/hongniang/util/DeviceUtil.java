package com.fenrora.hongniang.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * App-level device and account helpers. The low-level device ids come from DeviceUtils.
 */
public class DeviceUtil {

    /**
     * Body of a traceAll request: the event code, page and action names, up to two extra values
     * (null ones are left out) and who sent it.
     */
    public static Map<String, Object> getTrackMap(Context context, String code, String page, String action, String ext1, String ext2) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        if (page != null) {
            map.put("page", page);
        }
        if (action != null) {
            map.put("action", action);
        }
        if (ext1 != null) {
            map.put("ext1", ext1);
        }
        if (ext2 != null) {
            map.put("ext2", ext2);
        }
        map.put("uid", Preference.getString(context, "userId"));
        map.put("uuid", Preference.getString(context, "key_uuid"));
        map.put("channel", getChannel(context));
        map.put("version", getAppVersionName(context));
        map.put("time", System.currentTimeMillis());
        return map;
    }

    /**
     * getTrackMap with a third extra value, used by the login and onboarding pages for the login
     * page type.
     */
    public static Map<String, Object> getTrackMap2(Context context, String code, String page, String action, String ext1, String ext2, String ext3) {
        Map<String, Object> map = getTrackMap(context, code, page, action, ext1, ext2);
        if (ext3 != null) {
            map.put("ext3", ext3);
        }
        return map;
    }

    /**
     * The bind flags are stored per user ("key_phone_bind" + uid), so another account on this
     * device does not inherit them.
     */
    public static boolean checkPhoneBind(Context context) {
        return Preference.getBoolean(context, "key_phone_bind" + Preference.getString(context, "userId"));
    }

    public static boolean checkWxBind(Context context) {
        return Preference.getBoolean(context, "key_wx_bind" + Preference.getString(context, "userId"));
    }

    public static boolean checkRealName(Context context) {
        return Preference.getBoolean(context, "key_real_named" + Preference.getString(context, "userId"));
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The release channel, from the manifest meta-data "CHANNEL". "" when it is not set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMEI(Context context) {
        return DeviceUtils.getCurIMEI();
    }

    public static String getMAC(Context context) {
        return DeviceUtils.getMACFromDevice();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The current media volume as a fraction of its maximum, for MediaPlayer.setVolume.
     */
    public static float getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0f;
        }
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The SIM's own number, without a leading +86. "" when it cannot be read.
     */
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            if (number == null) {
                return "";
            }
            if (number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static final Pattern CHINA_MOBILE = Pattern.compile("^1(3[4-9]|47|5[0-27-9]|72|78|8[2-478]|95|97|98)\\d{8}$");
    private static final Pattern CHINA_UNICOM = Pattern.compile("^1(3[0-2]|45|5[56]|66|7[156]|8[56]|96)\\d{8}$");
    private static final Pattern CHINA_TELECOM = Pattern.compile("^1(33|49|53|7[37]|8[019]|9[0139])\\d{8}$");

    /**
     * The carrier of a mainland number by its prefix, as the name shown in "%s提供认证服务". ""
     * when the prefix is not known.
     */
    public static String isChinaMobilePhoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        if (CHINA_MOBILE.matcher(phone).matches()) {
            return "中国移动";
        }
        if (CHINA_UNICOM.matcher(phone).matches()) {
            return "中国联通";
        }
        if (CHINA_TELECOM.matcher(phone).matches()) {
            return "中国电信";
        }
        return "";
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * A person's name: 2 to 15 Chinese characters (a middle dot allowed), or 2 to 30 Latin
     * letters and spaces.
     */
    public static boolean isName(String name) {
        return name != null && (name.matches("^[\\u4e00-\\u9fa5·]{2,15}$") || name.matches("^[a-zA-Z ]{2,30}$"));
    }

    /**
     * InputMethodManager keeps the last focused views of a window; the ones that belong to the
     * given context are cleared so the destroyed screen can be collected.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        String[] fields = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(manager, null);
                }
            } catch (Throwable t) {
                // The field is not there on this release; nothing to clear.
            }
        }
    }
}
