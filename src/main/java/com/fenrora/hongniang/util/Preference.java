/*
 * Stores and reads app settings in one private SharedPreferences file named by SP_NAME, through
 * static helpers that each caller reaches with a Context. The many String constants are the keys
 * callers pass in. The typed get and save pairs wrap the platform calls with fixed defaults, and
 * getString alone gives a different default for the city and province keys. Serializable objects
 * go through putObject and getObject, which turn them into Java-serialized Base64 text stored with
 * saveString and read back with getString. Maps go through Gson instead: putHashMapData writes a
 * JSON object string, and getHashMapData rebuilds a HashMap with String keys.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members and keeps no state of its own. Each accessor looks the file up again
 * from the application context, so an Activity, Service or Application context all reach the same
 * stored values. The framework caches SharedPreferences instances, so these repeated lookups do
 * not reread the file.
 */
public class Preference {


    /**
     * Every key below shares one namespace in the same file. The string value, not the constant's
     * name, is what is written to disk, so renaming a constant is harmless, but changing its value
     * leaves earlier saved data under the old key. Two constants with equal values would overwrite
     * each other.
     */
    public static final String KEY_USER_CHECK = "key_user_check";
    public static final String KEY_ROOM_TASK_SHOED = "key_room_task_showed";
    public static final String KEY_ACTIVE_SHOWED = "key_active_showed";
    public static final String KEY_NO_NEED_TRACK = "key_no_need_track";
    public static final String KEY_TREND_ADMIN = "key_trend_admin";

    public static final String KEY_SERVICE = "key_service";
    public static final String KEY_PRIVACY = "key_privacy";


    public static final String KEY_CHECK_DECLA = "key_check_decla";//小B是否申请入驻
    /**
     * The stored key is "key_decla_count" even though the constant is named for checks; callers
     * must use the constant, not a string built from its name.
     */
    public static final String KEY_CHECK_COUNT = "key_decla_count";//检测次数
    public static final String KEY_CHECK_LIMIT = "key_decla_limit";
    public static final String KEY_CHECK_AVATAR = "key_check_avatar";
    public static final String KEY_XX_SET = "key_xx_set";
    public static final String KEY_MAIN_UI_SHOW = "KEY_MAIN_UI_SHOW";
    public static final String KEY_PHONE_BIND = "key_phone_bind";//手机号是否绑定
    public static final String KEY_WX_BIND = "key_wx_bind";//微信是否绑定

    public static final String USER_DECLARATION = "user_declaration";
    public static final String USER_CHECK_DECLARATION = "user_check_declaration";
    public static final String USER_CHECK_NICK_NAME = "user_check_nick_name";

    /**
     * File name for every read and write in this class; changing it would leave all previously
     * saved values behind in the old file.
     */
    private static final String SP_NAME = "sp";

    public static final String KEY_LOGIN_DATA = "key_login_data";
    public static final String KEY_SPLASH_DATA = "key_splash_data";
    public static final String KEY_TAG_NUM_HOST = "key_tag_num_host";
    public static final String KEY_TAG_DIAMOND = "key_tag_diamond";
    public static final String KEY_TAG_NUM_TEAM = "key_tag_num_team";
    public static final String KEY_TAG_NUM_INCOME = "key_tag_num_income";
    public static final String KEY_TAG_INCOME = "key_tag_income";
    public static final String KEY_TAG_TOTAL_INCOME = "key_tag_total_income";
    public static final String KEY_TAG_SHARE_IMG = "key_tag_share_img";
    public static final String KEY_TAG_SHARE_BTN_ROOM = "key_tag_share_btn_room";
    public static final String KEY_TAG_SHARE_BTN_INDEX = "key_tag_share_btn_index";
    public static final String KEY_TAG_SHARE_CONTENT = "key_tag_share_content";
    public static final String KEY_TAG_SHARE_BG = "key_tag_share_bg";
    public static final String KEY_TAG_SHARE_POSTER_BG = "key_tag_share_poster_bg";
    public static final String KEY_TAG_SHARE_CONTENT1 = "key_tag_share_content1";
    public static final String KEY_TAG_SHARE_CONTENT2 = "key_tag_share_content2";
    public static final String KEY_TAG_SHARE_CONTENT3 = "key_tag_share_content3";
    public static final String KEY_TAG_UNBIND = "key_tag_unbind";
    public static final String KEY_TAG_SHARE_ID = "key_tag_share_id";


    public static final String KEY_SPEAKER_COUNT = "key_speaker_count";//小喇叭

    public static final String KEY_USER_CANCEL_TIME = "key_user_cancel_TIME";//申请注销的时间

    public static final String KEY_USER_CANCEL = "key_user_cancel";

    public static final String KEY_USER_SHIELD = "key_user_shield";//小B是否被封号屏蔽

    public static final String KEY_USER_FORBID_DES = "key_user_forbid_des";//小B是否被禁言或禁单：描述

    public static final String KEY_USER_FORBID_ID = "key_user_forbid_id";//小B是否被禁言或禁单：ID


    public static final String KEY_CACHE = "key_cache";

    public static final String KEY_IS_SHOW_520_ACTIVITY = "KEY_IS_SHOW_520_ACTIVITY";

    public static final String KEY_LABOR_LEVEL = "key_labor_level";

    public static final String KEY_LOVER_NAME = "key_lover_name";

    public static final String KEY_GUARD_NAME = "key_guard_name";

    /**
     * The value ends with an underscore and differs from the constant's name; the stored key is
     * the value exactly as written here.
     */
    public static final String KEY_QQS_SAVE_SHARE_WEB_VIEW_PIC = "KEY_HN_SAVE_SHARE_WEB_VIEW_PIC_";

    /**
     * Returns the saved string, or a default when the key was never saved: "未知" for KEY_CITY and
     * KEY_PROVINCE and null for every other key. For example, an unsaved KEY_CITY reads as "未知",
     * while an unsaved KEY_UNAME reads as null. The key must not be null, because key.equals is
     * called on it before the lookup.
     */
    public static String getString(Context cxt, String key) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // KEY_CITY and KEY_PROVINCE are declared further down, but as compile-time constants they
        // are already set when this runs.
        if (key.equals(KEY_CITY) || key.equals(KEY_PROVINCE)) {
            return sp.getString(key, "未知");
        }
        return sp.getString(key, null);
    }

    /**
     * apply() updates the in-memory copy at once, so a getString right after this sees the new
     * value, and writes to disk in the background. Passing a null value removes the key, so a
     * later getString returns its default again.
     */
    public static void saveString(Context cxt, String key, String value) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }


    /**
     * Same pattern as saveString. Reading this key with another typed getter throws a
     * ClassCastException, because SharedPreferences keeps the stored type.
     */
    public static void saveFloat(Context cxt, String key, float value) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    /**
     * Returns 0f when the key is absent, so an unsaved key cannot be told apart from a saved 0.
     */
    public static float getFloat(Context cxt, String key) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, 0f);
    }

    /**
     * Defaults to false. Use the three-argument overload when absent should mean true.
     */
    public static boolean getBoolean(Context cxt, String key) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Lets the caller choose what an unsaved key returns, for example true for a flag that should
     * start switched on.
     */
    public static boolean getBoolean(Context cxt, String key, boolean bool) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, bool);
    }

    public static void saveBoolean(Context cxt, String key, boolean value) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Defaults to 0, the same value a saved 0 gives.
     */
    public static int getInt(Context cxt, String key) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * Asynchronous write through apply(). Compare saveCommitInt, which writes synchronously.
     */
    public static void saveInt(Context cxt, String key, int value) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * Same as saveInt but uses commit(), which writes to disk on the calling thread before
     * returning. Use it when the value must be persisted before the next step, such as before the
     * process may end. commit() returns false if the write fails, but that result is discarded
     * here.
     */
    public static void saveCommitInt(Context cxt, String key, int value) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Defaults to 0, the same value a saved 0 gives.
     */
    public static long getLong(Context cxt, String key) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key,0);
    }
    public static void saveLong(Context cxt, String key, long value) {
        SharedPreferences sp = cxt.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.apply();
    }
    public static final String KEY_PRE_AVATAR = "key_pre_avatar";
    /**
     * Unlike most keys here, these values carry no "key_" prefix; the stored names are exactly
     * "age" and "avatar".
     */
    public static final String KEY_AGE = "age";
    public static final String KEY_AVATAR = "avatar";

    public static final String KEY_SHOP_CONTENT = "key_shop_content";
    public static final String KEY_SHOP_ENTER = "key_shop_enter";
    public static final String KEY_SHOP_AVATAR = "key_shop_avatar";
    public static final String KEY_SHOP_OPEN = "key_shop_open";

    /**
     * These values begin with an underscore rather than a "key_" prefix.
     */
    public static final String KEY_BEAUTY_SHARP = "_beauty_sharp";//美型
    public static final String KEY_BEAUTY_WHITE = "_beauty_white";//美白
    public static final String KEY_BEAUTY_POLISH = "_beauty_polish";


    /**
     * The stored names are the camelCase values shown here, such as "userId", not the constant
     * names.
     */
    public static final String KEY_UID = "userId";
    public static final String KEY_UNAME = "userName";//用户昵称
    public static final String KEY_CDAGE = "cdAge";
    public static final String KEY_UGENDER = "userGender";//用户性别
    /**
     * Both this key and KEY_CITY read as "未知" from getString when unsaved, instead of null.
     */
    public static final String KEY_PROVINCE = "userProvince";
    public static final String KEY_CITY = "userCity";
    public static final String KEY_HIDE = "userHide";
    public static final String KEY_INVITE_CODE = "inviteCode";//邀请码
    public static final String KEY_RECORD_NAME = "key_record_name";
    public static final String KEY_RECORD_TIME = "key_record_time";
    public static final String KEY_FCWR = "key_fcwr";//小B是否还有魅力
    public static final String KEY_WX = "key_wx";//微信
    public static final String KEY_GIDS = "key_gids";


    public static final String KEY_TOKEN = "token";
    public static final String KEY_FROM = "from";
    public static final String KEY_GIFT_SVGA_URL = "KEY_GIFT_SVGA_URL";

    public static final String KEY_FIFTH = "key_fifth";//凌晨五点
    public static final String KEY_LAST_FIFTH = "key_last_fifth";//凌晨五点
    public static final String KEY_WELCOME_TIME = "key_welcome_time_";
    public static final String KEY_SPEAKER_FREE = "speakerFree";//小喇叭允许发免费
    public static final String KEY_SPEAKER_SHARE = "speakerShare";//小喇叭分享奖励次数
    public static final String KEY_SPEAKER_SHARE_COUNT = "key_speaker_share_count";
    public static final String KEY_URL_COLLEGE = "key_url_college";

    /**
     * These keys also begin with an underscore and use mixed case, for example "_mFaceShape".
     */
    public static final String KEY_FaceShape = "_mFaceShape";
    public static final String KEY_FaceShapeLevel = "_mFaceShapeLevel";
    public static final String KEY_EyeEnlarging = "_mEyeEnlarging";
    public static final String KEY_CheekThinning = "_mCheekThinning";

    public static final String KEY_FilterLevel = "_mFilterLevel";
    public static final String KEY_ColorLevel = "_mColorLevel";

    public static final String KEY_RedLevel = "_mRedLevel";
    public static final String KEY_ToothWhiten = "_mToothWhiten";
    public static final String KEY_EyeBright = "_mEyeBright";

    public static final String KEY_BlurLevel = "_mBlurLevel";
    public static final String KEY_CheekNarrow = "_mCheekNarrow";
    public static final String KEY_CheekV = "_mCheekV";
    public static final String KEY_CheekSmall = "_mCheekSmall";


    public static final String KEY_IntensityChin = "_mIntensityChin";
    public static final String KEY_IntensityForehead = "_mIntensityForehead";
    public static final String KEY_IntensityNose = "_mIntensityNose";
    public static final String KEY_IntensityMouth = "_mIntensityMouth";

    public static final String KEY_CONTRACT_URL = "KEY_CONTRACT_URL";


    public static final String KEY_CODE_SIGN = "KEY_CODE_SIGN_XQ";
    public static final String KEY_SHARE_TAG = "key_share_tag";
    public static final String KEY_SHARE_START_TIME = "share_time_start";
    public static final String KEY_CREATE_TIME = "key_create_time";

    public static final String KEY_NEW_BIE_TIME = "new_bie_time";
    public static final String KEY_NEW_BIE = "new_bie";
    public static final String KEY_MONEY = "money";
    public static final String KEY_DIAMOND = "diamond";

    public static final String KEY_BAGS = "key_bags";
    public static final String KEY_GAME_TREE = "key_game_tree";
    public static final String KEY_MSG_STRANGER = "key_msg_stranger";
    public static final String KEY_MSG_3 = "key_msg_3";
    public static final String KEY_ACCOUNT_SHOW = "key_account_show";


    public static final String KEY_UROLE = "userRole";

    public static final String KEY_AVATAR_MAN = "key_avatar_man";
    public static final String KEY_AVATAR_WOMEN = "key_avatar_woman";
    public static final String KEY_SHOP_BG = "key_shop_bg";


    public static final String KEY_ROOM_BG = "key_room_bg";
    public static final String KEY_OWNER = "key_owner";


    public static final String KEY_ANGEL_LEVEL = "key_angel_level";

    public static final String KEY_NEW_TIME = "key_new_time";

    public static final String KEY_GIFT_HEART = "key_gift_heart";

    public static final String KEY_GIFT_DOWN = "key_gift_down";

    public static final String KEY_SUPER_MODEL = "key_super_model";


    public static final String KEY_ANGEL_TIME = "key_angel_time";


    public static final String KEY_ANIM_CONTENT = "key_anim_content";

    public static final String KEY_ACTIVE_CONTENT = "key_active_content";

    public static final String KEY_DIALOG_SHOW = "key_dialog_show";

    public static final String KEY_HEART_BEAT_TIME = "heart_beat";

    public static final String KEY_HAS_LOGIN = "key_has_login";

    public static final String KEY_URL_EXAM = "key_url_exam";

    public static final String KEY_HTML_PAGE = "key_html_page";
    public static final String KEY_HTML_URL = "key_html_url";

    public static final String KEY_VIP_TAG = "key_vip_tag";
    public static final String KEY_VIP_TIME = "key_vip_time";


    public static final String KEY_USER_PHONE = "key_user_phone";
    /**
     * The value ends with an underscore, as do KEY_WELCOME_TIME, KEY_READ_TIME and KEY_LOOK_TIME.
     */
    public static final String KEY_IS_FILTER_SUCCESS = "KEY_IS_FILTER_SUCCESS_";

    public static final String KEY_ENTER_ANIM1 = "key_enter_anim_dragon";
    public static final String KEY_ENTER_ANIM2 = "key_enter_anim_phoenix";
    public static final String KEY_ENTER_ANIM3 = "key_enter_anim_cloud";

    public static final String KEY_MUSIC_ANGEL = "key_music_angel";
    public static final String KEY_MUSIC_LOVER = "key_music_lover";
    public static final String KEY_MUSIC_MOTO = "key_music_moto";


    public static final String KEY_REAL = "key_real_named";
    public static final String KEY_REAL_NAME = "key_real_name";
    public static final String KEY_REAL_URL = "key_real_named_url";
    public static final String KEY_PUMPKIN_FINGER_FLAG = "key_pumpkin_finger_flag";
    public static final String KEY_SHOW_KICK = "key_show_kick";

    public static final String KEY_WX_SHARE_MINI_PIC = "key_wx_share_mini_pic";
    public static final String KEY_WX_SHARE_MINI_PLUGID = "key_wx_share_mini_plugid";

    public static final String KEY_VOICE_OPEN = "key_voice_open";

    public static final String KEY_EXCHANGE_OPEN = "key_exchange_open";

    public static final String KEY_QIXI_LOVER_NAME = "KEY_QIXI_LOVER_NAME";

    public static final String KEY_QIXI_LOVER_LEVEL = "KEY_QIXI_LOVER_LEVEL";

    public static final String KEY_INVITE_COUPON = "key_invite_coupon";


    /**
     * This value begins with an underscore rather than a "key_" prefix.
     */
    public static final String KEY_GROUP_LAST_MSG_TIME = "_key_group_last_time";

    public static final String KEY_TOAST_TIME = "key_toast_time";

    public static final String KEY_NEW_USER_TIME = "key_new_user_time";

    public static final String KEY_MONTH = "key_month";
    public static final String KEY_WEEK = "key_week";

    public static final String KEY_MONEY_HB = "key_money_hb";
    public static final String KEY_STEP_HB = "key_step_hb";

    public static final String KEY_LAST_MONTH = "key_last_month";
    public static final String KEY_LAST_WEEK = "key_last_week";

    public static final String KEY_BLESS_TAG = "key_bless_tag";
    public static final String KEY_BLESS_TIME = "key_bless_time";
    public static final String KEY_BLESS_END = "key_bless_end";
    public static final String KEY_BLESS_LEVEL = "key_bless_level";
    public static final String KEY_BLESS_NUM = "key_bless_num";

    public static final String KEY_HEAD_TAG = "key_head_tag";
    public static final String KEY_HEAD_ID = "key_head_id";


    public static final String KEY_HOST_TIME = "key_host_time";
    public static final String KEY_HOST_COUNT = "key_host_count";

    public static final String KEY_ANGEL_ROOM_OPEN = "key_angel_room_open";
    public static final String KEY_SHOP_BG_DATING = "KEY_SHOP_BG_DATING";
    public static final String KEY_SHOP_BG_ZHUANSHU = "KEY_SHOP_BG_ZHUANSHU";
    public static final String KEY_SHOP_BG_VOICE = "KEY_SHOP_BG_VOICE";
    public static final String KEY_SHOP_BG_SEVEN = "KEY_SHOP_BG_SEVEN";
    public static final String KEY_SHOP_BG_FIVE = "KEY_SHOP_BG_FIVE";

    public static final String KEY_GIFT_VOICE = "KEY_GIFT_VOICE";

    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_LOGIN_TYPE_DOT = "key_login_type_dot";

    public static final String KEY_NEAR_BY_REFRESH_TIME = "near_by_refresh_time";


    public static final String KEY_AGENT_POINT = "key_agent_point";

    public static final String KEY_LOCATION_REFUSED = "key_location_refused";

    public static final String KEY_DIALOG = "KEY_DIALOG";
    public static final String KEY_HAS_LOGIN_TIPED = "key_has_tiped";

    public static final String KEY_ERROR_72 = "KEY_ERROR_72";

    public static final String KEY_SPOOF_LEVEL = "key_spoof_level";
    public static final String KEY_EXCLUSIVE_INVITE_INTERVAL = "KEY_EXCLUSIVE_INVITE_INTERVAL";
    public static final String KEY_LOGIN_HEAD = "key_login_head";
    public static final String KEY_STOP_SERVER_STATUS = "KEY_STOP_SERVER_STATUS_HNXQ";
    public static final String KEY_STOP_SERVER_TAG = "KEY_STOP_SERVER_TAG_HNXQ";
    public static final String KEY_STOP_SERVER_WARN_TAG = "KEY_STOP_SERVER_WARN_TAG_HNXQ";

    public static final String POMELO_PATH = "pomelo_path";


    public static final String KEY_HAS_SHOW_NOTIFICATION = "key_has_show_notification";
    public static final String KEY_RED_PACKET_SEND_SHOW = "KEY_RED_PACKET_SEND_SHOW";
    public static final String KEY_RED_PACKET_QIANG = "KEY_RED_PACKET_QIANG";
    public static final String KEY_RED_PACKET_DIALOG = "KEY_RED_PACKET_DIALOG";
    public static final String KEY_HN_BLACK_LEAVE = "KEY_HN_BLACK_LEAVE";
    public static final String KEY_HN_CLICK_CHEAT = "KEY_HN_CLICK_CHEAT";

    public static final String KEY_LOGIN_MATCH_NUM = "key_login_match_num";
    public static final String KEY_PERSONAL_GET_BUBBEL = "KEY_PERSONAL_GET_BUBBEL";
    public static final String KEY_PERSONAL_GET_MEDAL = "KEY_PERSONAL_GET_MEDAL";
    public static final String KEY_ONE_KEY_LOGIN_TAG = "KEY_ONE_KEY_LOGIN_TAG_HN";

    public static final String KEY_CONNECTOR_IS_CLOSE = "KEY_CONNECTOR_IS_CLOSE";

    public static final String KEY_LOCK_SPEAKER_TIME = "KEY_LOCK_SPEAKER_TIME";
    public static final String KEY_INDIVIDUATION = "KEY_INDIVIDUATION";
    public static final String KEY_READ_TIME = "key_read_time_";
    public static final String KEY_LOOK_TIME = "key_look_time_";
    public static final String KEY_PHONE_DEVICE_ID = "KEY_PHONE_DEVICE_ID";
    public static final String KEY_UUID = "key_uuid";
    public static final String KEY_QIXI_LOVER_END_TIME = "KEY_QIXI_LOVER_END_TIME";
    public static final String KEY_FORBID_TIME = "key_forbid_time";
    public static final String KEY_FORBID_SPEAKER_TIME = "key_forbid_speaker_time";

    public static final String KEY_LIVE_ROOM_IMAGE_UP_LOAD = "KEY_LIVE_ROOM_IMAGE_UP_LOAD";

    public static final String KEY_REGULAR_MATCHES_DATA = "KEY_REGULAR_MATCHES_DATA";

    /**
     * Any exception from serializing or storing is printed and swallowed, so the caller cannot
     * tell whether the value was saved. For example, an object graph holding a non-Serializable
     * field fails inside writeObject, and the old stored value stays in place. A null object also
     * leaves the old value untouched.
     */
    public static <T extends Serializable> void putObject(Context cxt, String key, T object) {
        try {
            put(cxt, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is missing or empty, or when decoding fails, for example with a
     * ClassNotFoundException or an InvalidClassException after a stored class changed. The cast to
     * T is erased to Serializable, so a stored object of the wrong concrete type is not caught
     * here. It throws a ClassCastException at the caller's assignment instead.
     */
    public static <T extends Serializable> T getObject(Context cxt, String key) {
        try {
            return (T) get(cxt, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the object with Java serialization into an in-memory buffer, Base64-encodes the
     * bytes and stores the text with saveString under the given key. The write is therefore
     * asynchronous, like saveString.
     */
    private static void put(Context cxt, String key, Object object) throws IOException {
        // A null object writes nothing, so this cannot be used to clear a key; saveString with a
        // null value removes it.
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // Base64.DEFAULT output contains only ASCII letters, digits, '+', '/', '=' and line
        // breaks. Turning it into a String with the platform charset therefore keeps it exact, and
        // get() decodes it with the same flag.
        String objectVal = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
        baos.close();
        oos.close();
        Preference.saveString(cxt, key, objectVal);
    }

    /**
     * Reverses put(): reads the text with getString, Base64-decodes it and deserializes one
     * object. A missing or empty value returns null before any decoding is attempted.
     */
    private static Object get(Context cxt, String key) throws IOException, ClassNotFoundException {
        String objectVal = Preference.getString(cxt, key);
        if(TextUtils.isEmpty(objectVal)){
            return null;
        }
        // Decoding with Base64.DEFAULT accepts the line breaks that encoding with the same flag
        // inserted.
        byte[] buffer = android.util.Base64.decode(objectVal.getBytes(), android.util.Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object object = ois.readObject();
        bais.close();
        ois.close();
        return object;
    }


    /**
     * Serializes the map with Gson into a JSON object string and stores it under the key. Gson
     * writes non-String map keys through their string form, so a Map<Integer, V> holding 1 to v is
     * stored as {"1":{...}}. It comes back from getHashMapData under the String key "1".
     */
    public static <K, V> boolean putHashMapData(Context context, String key, Map<K, V> map) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean result = false;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            editor.putString(key, json);
            // True only means Gson produced the JSON. apply() writes in the background afterwards
            // and reports no disk result, so true does not confirm that the value reached storage.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when toJson threw. The editor then holds no change, so the previously stored
        // value stays as it was.
        editor.apply();
        return result;
    }

    /**
     * 取出HashMap类型的数据
     */
    public static <V> HashMap<String, V> getHashMapData(Context context, String key, Class<V> clsV) {
        // Reads the JSON written by putHashMapData and rebuilds a map whose keys are always
        // Strings, whatever key type was saved. Each value is turned back into clsV with Gson.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default "" makes an unsaved key go straight to returning an empty map.
        String json = sp.getString(key, "");
        HashMap<String, V> map = new HashMap<>();
        if (FormatUtil.isNotEmpty(json)) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // The stored text must be a JSON object. If a null map had been saved, Gson stored
            // "null", which parses to a JsonNull, and getAsJsonObject then throws an
            // IllegalStateException. Malformed text throws from the parser. Neither exception is
            // caught here.
            JsonObject Jobject = parser.parse(json).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = Jobject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                // Each value is cast to JsonObject, so every map value must have been saved as a
                // JSON object. A value stored as a plain number or string is a JsonPrimitive and
                // fails this cast with a ClassCastException.
                map.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(), clsV));
            }
        }
        // Never null: callers get an empty map when nothing usable was stored.
        return map;
    }
}
