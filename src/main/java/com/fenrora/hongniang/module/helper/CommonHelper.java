/*
 * Static helpers shared across the app: null-safe emptiness checks, lookups against values stored
 * through Preference (current user id, a red-packet percentage, user role, saved web URLs), the
 * main screen's tab and colour scheme, room background choice, view-to-bitmap rendering, masking
 * of account strings and names, and code-to-label tables. The class holds no state of its own, and
 * each method reads its inputs and Preference afresh on every call. getUpdateMainUiData and
 * getShopBg hand off to private builders or DataUtil lookups. The other methods stand alone.
 */
package com.fenrora.hongniang.module.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.MainUIUpdateBean;
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

public class CommonHelper {

    /**
     * 是否为空
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Asks the Iterable for a fresh iterator and reports empty when that iterator is null or has
     * no first element, so nothing is consumed from iterators the caller already holds.
     */
    public static boolean isEmpty(Iterable iterator) {
        return iterator == null || iterator.iterator() == null || !iterator.iterator().hasNext();
    }

    public static boolean isEmpty(Set set) {
        return set == null || set.isEmpty();
    }

    public static boolean isEmpty(SparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmpty(LongSparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmpty(Map map) {

        return map == null || map.size() == 0;
    }

    public static <T> boolean isEmpty(T[] list) {
        return list == null || list.length == 0;
    }

    /**
     * True when the stored "userId" equals the uid of any entry in the list; a null or empty list
     * returns false before Preference is read.
     */
    public static boolean isSpeaker(Activity activity, ArrayList<ChatSpeaker> chatSpeakerList) {
        if (chatSpeakerList == null) return false;

        if (chatSpeakerList.size() == 0) return false;
        //是否正在上麦
        String userId = Preference.getString(activity, "userId");
        // Linear scan that stops at the first match.
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            if (userId.equals(chatSpeakerList.get(i).getUid())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true when a random roll in 1..100 exceeds the stored percentage;
     * false when the stored value is outside 1..100.
     */
    public static boolean isOneAll(Activity activity) {
        // With a stored value of 30 the roll lands in 31..100 for 70 of the 100 outcomes, so the
        // result is true about 70% of the time; a value of 100 can never be exceeded and always
        // gives false.
        int percent = Preference.getInt(activity, "KEY_RED_PACKET_QIANG");

        if (percent < 1 || percent > 100) return false;

        // A new Random is created per call; nextInt(100) yields 0..99, and adding one shifts it to
        // 1..100 to line up with the percentage range.
        Random rand = new Random();
        int pro = rand.nextInt(100) + 1;
        return pro > percent;
    }

    /**
     * Copies a ChestWorldBean field by field into the event type; a null bean yields an empty
     * event rather than null.
     */
    public static OnRedPacketEvent convertToOnRedPacketEvent(ChestWorldBean bean) {
        if (bean == null) return new OnRedPacketEvent();

        OnRedPacketEvent redPacketEvent = new OnRedPacketEvent();
        redPacketEvent.age = bean.age;
        redPacketEvent.avatar = bean.getAvatar();
        redPacketEvent.content = bean.getContent();
        redPacketEvent.diamond = bean.diamond;
        redPacketEvent.gender = bean.getGender();
        redPacketEvent.nickName = bean.getNickName();
        redPacketEvent.redPacketId = bean.redPacketId;
        // rid and roomType arrive as strings and are parsed to int here, so a non-numeric or null
        // value throws NumberFormatException out of this method.
        redPacketEvent.rid = Integer.parseInt(bean.getRid());
        redPacketEvent.roomType = Integer.parseInt(bean.getRoomType());
        redPacketEvent.snatchTime = bean.snatchTime;
        redPacketEvent.surplusTime = bean.surplusTime;
        redPacketEvent.time = bean.time;
        // type is fixed to 1 for every converted event, whatever the bean held.
        redPacketEvent.type = 1;
        redPacketEvent.uid = bean.uid;
        return redPacketEvent;
    }

    /**
     * Picks the main-screen tab scheme by name: "doubleEgg" and "newYear2022" get their themed
     * builders, while null, empty or any other string falls back to the default. A new bean is
     * built on each call.
     */
    public static MainUIUpdateBean getUpdateMainUiData(String type) {
        MainUIUpdateBean uiUpdateBean = new MainUIUpdateBean();
        if (FormatUtil.isEmpty(type)) return defaultMainUiConfig(uiUpdateBean);

        switch (type) {
            case "doubleEgg":
                return doubleEggMainUiConfig(uiUpdateBean);
            case "newYear2022":
                return newYearMainUiConfig(uiUpdateBean);
            default:
                return defaultMainUiConfig(uiUpdateBean);
        }
    }

    /**
     * Uses the same selected icon for both tab states, so the images do not change on selection.
     * topColor is not assigned, so it keeps the bean's initial value. searchBottomBg holds a
     * mipmap resource id here instead of a colour, and isExitBg is set true only in this builder.
     */
    private static MainUIUpdateBean newYearMainUiConfig(MainUIUpdateBean uiUpdateBean) {
        List<Integer> selectImageList = new ArrayList<>();
        selectImageList.add(R.mipmap.icon_tab1_selected);
        selectImageList.add(R.mipmap.icon_tab2_selected);
        selectImageList.add(R.mipmap.icon_tab3_selected);
        selectImageList.add(R.mipmap.icon_tab4_selected);
        selectImageList.add(R.mipmap.icon_tab5_selected);
        uiUpdateBean.selectImageRes = selectImageList;
        List<Integer> unSelectImageList = new ArrayList<>();
        unSelectImageList.add(R.mipmap.icon_tab1_selected);
        unSelectImageList.add(R.mipmap.icon_tab2_selected);
        unSelectImageList.add(R.mipmap.icon_tab3_selected);
        unSelectImageList.add(R.mipmap.icon_tab4_selected);
        unSelectImageList.add(R.mipmap.icon_tab5_selected);
        uiUpdateBean.unSelectImageRes = unSelectImageList;
        List<String> tabTextList = new ArrayList<>();
        tabTextList.add("附近");
        tabTextList.add("消息");
        tabTextList.add("相亲");
        tabTextList.add("钱包");
        tabTextList.add("我的");
        uiUpdateBean.tabText = tabTextList;
        uiUpdateBean.selectTextColor = Color.parseColor("#F83E46");
        uiUpdateBean.unSelectTextColor = Color.parseColor("#666666");
        uiUpdateBean.createIcon = R.mipmap.icon_new_add;
        uiUpdateBean.topTextColor = Color.parseColor("#FDE4BC");
        uiUpdateBean.unSelectTopTextColor = Color.parseColor("#FDE4BC");
        uiUpdateBean.drawableCorner = R.drawable.bg_btn_new_type1_white;
        uiUpdateBean.searchBg = R.drawable.bg_btn_new_type1_c10_new_year;
        uiUpdateBean.searchBottomBg = R.mipmap.icon_new_year_main_bg;
        uiUpdateBean.isExitBg = true;
        return uiUpdateBean;
    }

    /**
     * 默认的ui配置
     */
    private static MainUIUpdateBean defaultMainUiConfig(MainUIUpdateBean uiUpdateBean) {
        // Each list has five entries in tab order, and the selected icon, unselected icon and text
        // lists line up by index.
        List<Integer> selectImageList = new ArrayList<>();
        selectImageList.add(R.drawable.tab1_selected);
        selectImageList.add(R.drawable.tab2_selected);
        selectImageList.add(R.drawable.tab3_selected);
        selectImageList.add(R.drawable.tab4_selected);
        selectImageList.add(R.drawable.tab5_selected);
        uiUpdateBean.selectImageRes = selectImageList;
        List<Integer> unSelectImageList = new ArrayList<>();
        unSelectImageList.add(R.drawable.tab1_unselected);
        unSelectImageList.add(R.drawable.tab2_unselected);
        unSelectImageList.add(R.drawable.tab3_unselected);
        unSelectImageList.add(R.drawable.tab4_unselected);
        unSelectImageList.add(R.drawable.tab5_unselected);
        uiUpdateBean.unSelectImageRes = unSelectImageList;
        List<String> tabTextList = new ArrayList<>();
        tabTextList.add("附近");
        tabTextList.add("消息");
        tabTextList.add("相亲");
        tabTextList.add("钱包");
        tabTextList.add("我的");
        uiUpdateBean.tabText = tabTextList;
        uiUpdateBean.selectTextColor = Color.parseColor("#FF5E87");
        uiUpdateBean.unSelectTextColor = Color.parseColor("#7F8389");
        uiUpdateBean.topColor = Color.WHITE;
        // searchBottomBg carries a colour int here, while the new-year builder stores a resource
        // id in the same field.
        uiUpdateBean.searchBottomBg = Color.parseColor("#f5f5f5");
        uiUpdateBean.createIcon = R.drawable.icon_room_create_new;
        uiUpdateBean.topTextColor = Color.parseColor("#333333");
        uiUpdateBean.unSelectTopTextColor = Color.parseColor("#999999");
        uiUpdateBean.drawableCorner = R.drawable.bg_btn_new_type1;
        uiUpdateBean.searchBg = R.drawable.bg_btn_new_type1_c10;
        uiUpdateBean.isExitBg = false;
        return uiUpdateBean;
    }

    /**
     * 双蛋活动配置
     */
    private static MainUIUpdateBean doubleEggMainUiConfig(MainUIUpdateBean uiUpdateBean) {
        // Themed icons, with the same resource for the selected and unselected states; every other
        // field matches the default builder except the two tab text colours.
        List<Integer> selectImageList = new ArrayList<>();
        selectImageList.add(R.mipmap.icon_double_egg_city);
        selectImageList.add(R.mipmap.icon_double_egg_message);
        selectImageList.add(R.mipmap.icon_double_egg_home);
        selectImageList.add(R.mipmap.icon_double_egg_vip);
        selectImageList.add(R.mipmap.icon_double_egg_mine);
        uiUpdateBean.selectImageRes = selectImageList;
        List<Integer> unSelectImageList = new ArrayList<>();
        unSelectImageList.add(R.mipmap.icon_double_egg_city);
        unSelectImageList.add(R.mipmap.icon_double_egg_message);
        unSelectImageList.add(R.mipmap.icon_double_egg_home);
        unSelectImageList.add(R.mipmap.icon_double_egg_vip);
        unSelectImageList.add(R.mipmap.icon_double_egg_mine);
        uiUpdateBean.unSelectImageRes = unSelectImageList;
        List<String> tabTextList = new ArrayList<>();
        tabTextList.add("附近");
        tabTextList.add("消息");
        tabTextList.add("相亲");
        tabTextList.add("钱包");
        tabTextList.add("我的");
        uiUpdateBean.tabText = tabTextList;
        uiUpdateBean.selectTextColor = Color.parseColor("#F83E46");
        uiUpdateBean.unSelectTextColor = Color.parseColor("#666666");
        uiUpdateBean.topColor = Color.WHITE;
        uiUpdateBean.searchBottomBg = Color.parseColor("#f5f5f5");
        uiUpdateBean.createIcon = R.drawable.icon_room_create_new;
        uiUpdateBean.topTextColor = Color.parseColor("#333333");
        uiUpdateBean.unSelectTopTextColor = Color.parseColor("#999999");
        uiUpdateBean.drawableCorner = R.drawable.bg_btn_new_type1;
        uiUpdateBean.searchBg = R.drawable.bg_btn_new_type1_c10;
        uiUpdateBean.isExitBg = false;
        return uiUpdateBean;
    }

    /**
     * 获取当前配置的背景
     */
    public static ConfigResponse.EffectShop getShopBg(Context context, String currentRoomType, String currentBgId) {
        // Users with a positive stored "userRole" skip the personal background and go straight to
        // the lookup by id or room type.
        if (Preference.getInt(context, "userRole") > 0) {
            return getEffectShopResult(context, currentRoomType, currentBgId);
        }

        // Only room type "1" considers the personal background from DataUtil.getBGData, and only
        // while its getTime() is later than the current epoch milliseconds. A missing or expired
        // one falls back to the same lookup.
        if ("1".equals(currentRoomType)) {
            ConfigResponse.EffectShop myVipBg = DataUtil.getBGData(context);
            if (myVipBg == null || myVipBg.getTime() < System.currentTimeMillis()) {
                return getEffectShopResult(context, currentRoomType, currentBgId);
            }
            return myVipBg;
        }
        return getEffectShopResult(context, currentRoomType, currentBgId);

    }

    /**
     * With no background id, the room type's background is returned; otherwise the id is searched
     * across all backgrounds, and null comes back when nothing matches.
     */
    private static ConfigResponse.EffectShop getEffectShopResult(Context context, String currentRoomType, String currentBgId) {
        if (TextUtils.isEmpty(currentBgId)) {
            return DataUtil.getBGDataByRoomType(context, currentRoomType);
        }

        ConfigResponse.EffectShop effectShopItem = DataUtil.getAllBGDataById(context, currentBgId);
        if (effectShopItem == null) return null;
        return effectShopItem;
    }

    /**
     * Renders a view offscreen at exactly width x height pixels.
     */
    public static Bitmap createBitmap(View view, int width, int height) {
        // EXACTLY specs force the measured size to the given numbers, whatever the view's layout
        // params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // layout must run before getWidth and getHeight, which stay 0 until then;
        // Bitmap.createBitmap throws IllegalArgumentException on a zero width or height.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows through transparent parts of the view, so those areas come out
        // white in the image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Masks the middle of an account string and keeps its first three characters. Strings of 3 or
     * fewer characters are returned as is. 4..7 characters keep the last one, so "12345" becomes
     * "123****5". 8 or more keep everything from index 7, so "13812345678" becomes "138****5678".
     * Input that FormatUtil.isEmpty rejects gives "".
     */
    public static String changeAliPay(String str) {
        if (FormatUtil.isEmpty(str)) return "";
        if (str.length() <= 3) {
            return str;
        }
        if (str.length() < 8) {
            return str.substring(0, 3) + "****" + str.substring(str.length() - 1);
        } else {
            return str.substring(0, 3) + "****" + str.substring(7);
        }
    }

    /**
     * Replaces the first occurrence of the second character with "*", so "abc" becomes "a*c";
     * Pattern.quote stops characters such as "." or "*" from being read as regex syntax. A single
     * character is returned unchanged.
     */
    public static String changeName(String str) {
        if (FormatUtil.isEmpty(str)) return "";
        if (str.length() == 1) return str;
        return str.replaceFirst(Pattern.quote(str.substring(1, 2)), "*");
    }

    /**
     * Opens a web page whose path is looked up by key. The saved JSON object maps page keys to
     * paths, and the value for urlPage is appended to the saved base URL. Nothing happens unless
     * both the base URL and the JSON are stored.
     */
    public static void toHtmlUrl(Context context, final String urlPage) {
        String htmlUrl = Preference.getString(context, "key_html_url");
        String json = Preference.getString(context, "key_html_page");
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(htmlUrl)) {
            // The TypeToken carries the generic HashMap<String, String> type past erasure so Gson
            // knows the target type.
            Map<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            WebActivity.startActivity(context, htmlUrl + map.get(urlPage));
        }
    }

    /**
     * Like toHtmlUrl, but appends urlPage itself to the base URL with no lookup.
     */
    public static void toNormalHtmlUrl(Context context, final String urlPage) {
        String htmlUrl = Preference.getString(context, "key_html_url");
        if (!TextUtils.isEmpty(htmlUrl)) {
            WebActivity.startActivity(context, htmlUrl + urlPage);
        }
    }


    /**
     * Maps a diamond record type code to its display label. Codes 99 and 100 share one label, and
     * any unlisted code, such as 23..27 or 33..97, yields an empty string.
     */
    public static String getDiamondMsgByType(int type) {
        switch (type) {
            case 1:
                return "充值";
            case 2:
                return "代充";
            case 3:
                return "送礼";
            case 4:
                return "上麦";
            case 5:
                return "申请好友";
            case 6:
                return "专属";
            case 7:
                return "加群";
            case 8:
                return "砸蛋活动";
            case 9:
                return "解除情侣";
            case 10:
                return "许愿祈福活动";
            case 11:
                return "邀请有礼活动";
            case 12:
                return "特效商城";
            case 13:
                return "转盘活动";
            case 14:
                return "植树活动";
            case 15:
                return "61活动";
            case 16:
                return "端午节活动";
            case 17:
                return "1周年活动";
            case 18:
                return "挖宝活动";
            case 19:
                return "砸南瓜活动";
            case 20:
                return "抢红包";
            case 21:
                return "红包剩余退回";
            case 22:
                return "发红包";
            case 28:
                return "抓娃娃";
            case 29:
                return "2021新年活动排行奖励";
            case 30:
                return "女神节排行榜爱心奖励";
            case 31:
                return "追爱告白";
            case 32:
                return "答题复活";
            case 98:
                return "现金兑换爱心";
            case 99:
            case 100:
                return "系统发放";
            default:
                return "";
        }
    }

    /**
     * Passes room types 1, 2, 3, 5 and 6 through unchanged and maps every other value, 4 included,
     * to -1.
     */
    public static int getSameRoomType(int roomType) {
        if (roomType == 1) {
            return 1;
        } else if (roomType == 2) {
            return 2;
        } else if (roomType == 3) {
            return 3;
        } else if (roomType == 5) {
            return 5;
        } else if (roomType == 6) {
            return 6;
        }
        return -1;
    }
}
