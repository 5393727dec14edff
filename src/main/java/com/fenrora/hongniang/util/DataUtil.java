/*
 * Turns JSON strings cached in Preference into gift lists, shop-effect lookups, the currently worn
 * effect for each category, and a comma-separated follow list. Gift data comes from the
 * key_anim_content array and is parsed again on every call. Shop data comes from key_shop_content
 * and is parsed into the static shopMap (keyed by effectId) and shopList; each is built only while
 * null and then reused. The worn-effect getters read a per-category object, resolve its effect ids
 * through getShopBean, keep unexpired entries and return the one equal to the worn id. Parse
 * failures are swallowed and give empty lists or null.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; shopMap, shopList and loveGifts are shared by every caller and are
 * filled only while null.
 */
public class DataUtil {
    private static final String TAG = "DataUtil";

    /**
     * Builds one Gift for each object element of the key_anim_content array. Missing ints become 0
     * and missing strings become the empty string through optInt and optString, non-object
     * elements are skipped, and content that does not parse yields an empty list. Unlike
     * parseAllGiftData, it sets no icon and does not sort.
     */
    public static ArrayList<Gift> parseGiftData(Context context, ArrayList<Gift> data) {
        ArrayList<Gift> result = new ArrayList<>();
        String content = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        Gift gift = new Gift();
                        gift.setId(object.optInt("id", 0));
                        gift.setDiamond(object.optInt("diamond"));
                        gift.setDiscountDiamond(object.optInt("discountDiamond"));
                        gift.setDiscountStart(object.optString("discountStart"));
                        gift.setDiscountEnd(object.optString("discountEnd"));
                        gift.setFestival(object.optInt("festival"));
                        gift.setName(object.optString("name"));
                        gift.setImg(object.optString("img"));
                        gift.setShow(object.optInt("show", 0));
                        gift.setWeight(object.optInt("weight", 0));
                        result.add(gift);
                    }
                }
            } catch (Exception e) {
            }
        }


        return result;
    }

    /**
     * Same parse as parseGiftData, plus the icon field, followed by a sort on weight; it returns a
     * new list on each call, empty when nothing is stored or the JSON fails to parse.
     */
    public static ArrayList<Gift> parseAllGiftData(Context context) {
        ArrayList<Gift> data = new ArrayList<>();
        String content = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        Gift gift = new Gift();
                        gift.setId(object.optInt("id", 0));
                        gift.setDiamond(object.optInt("diamond"));
                        gift.setDiscountDiamond(object.optInt("discountDiamond"));
                        gift.setDiscountStart(object.optString("discountStart"));
                        gift.setDiscountEnd(object.optString("discountEnd"));
                        gift.setFestival(object.optInt("festival"));
                        gift.setName(object.optString("name"));
                        gift.setImg(object.optString("img"));
                        gift.setShow(object.optInt("show", 0));
                        gift.setIcon(object.optString("icon"));
                        gift.setWeight(object.optInt("weight", 0));
                        data.add(gift);
                    }
                }
            } catch (Exception e) {
            }
        }

        if(!CommonHelper.isEmpty(data)){
            // Subtracting o1 from o2 puts higher weights first, so weights 1, 5, 3 come out as 5,
            // 3, 1.
            Collections.sort(data, new Comparator<Gift>() {
                @Override
                public int compare(Gift o1, Gift o2) {
                    return (o2.getWeight() - o1.getWeight());
                }
            });
        }
        return data;
    }

    /**
     * Raw shop JSON keyed by effectId as text; it is built on the first getShopBean call and never
     * rebuilt, so later changes to key_shop_content are not seen through it.
     */
    private static HashMap<String,JSONObject> shopMap;

    private static HashMap<String, JSONObject> parseShopData(Context context){
        shopMap = new HashMap<>();
        String content = Preference.getString(context, "key_shop_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element makes the next line throw, which ends parsing in the
                    // catch and keeps only the entries already added.
                    JSONObject object = jsonArray.optJSONObject(i);
                    // optInt accepts numbers and numeric strings, so 12 and "12" both give the key
                    // "12"; a missing or non-numeric effectId gives 0, and a later entry with the
                    // same key replaces an earlier one.
                    int shopId = object.optInt("effectId");
                    shopMap.put(String.format("%s", shopId), object);
                }
            } catch (Exception e) {
            }
        }
        return shopMap;
    }

    /**
     * Unknown ids return an empty JSONObject rather than null, so a miss shows up as an object
     * with no id.
     */
    public static JSONObject getShopBean(Context context, String id){
        if(shopMap == null){
            // parseShopData assigns shopMap itself, so its return value is not needed here.
            parseShopData(context);
        }
        if(shopMap.get(id) != null){
            return shopMap.get(id);
        }else {
            return new JSONObject();
        }
    }

    /**
     * EffectShop objects parsed from key_shop_content; only getShopList and getAllBGDataById fill
     * this list, and only while it is null.
     */
    private static ArrayList<ConfigResponse.EffectShop> shopList;

    private static ArrayList<ConfigResponse.EffectShop> getShopData(Context context) {
        shopList = new ArrayList<>();
        String content = Preference.getString(context, "key_shop_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is serialized again and handed to Gson; a non-object element
                    // throws and stops the loop, keeping the shops already added.
                    JSONObject object = jsonArray.optJSONObject(i);
                    String shopConfig = object.toString();
                    ConfigResponse.EffectShop  shop = gson.fromJson(shopConfig, ConfigResponse.EffectShop.class);
                    shopList.add(shop);
                }
            } catch (Exception e) {
            }
        }
        return shopList;
    }

    private static ArrayList<Gift> loveGifts;

    /**
     * Rebuilds the static loveGifts on every call from the weight-sorted gift list, keeping gifts
     * whose icon contains "_ql", so the result keeps that order.
     */
    public static ArrayList<Gift> getLoverGifts(Context context) {
        loveGifts = new ArrayList<>();
        ArrayList<Gift> gifts = parseAllGiftData(context);
        if (CommonHelper.isEmpty(gifts)) {
            return loveGifts;
        }
        for (Gift gift : gifts) {
            if (FormatUtil.isNotEmpty(gift.getIcon()) && gift.getIcon().contains("_ql")) {
                loveGifts.add(gift);
            }
        }
        return loveGifts;
    }

    public static boolean isQlGift(Context context, int giftId) {
        // Uses whatever list is cached and fills it only on first use, so gifts stored later are
        // seen only after getLoverGifts runs again.
        if (loveGifts == null) loveGifts = getLoverGifts(context);
        for (int i = 0; i < loveGifts.size(); i++) {
            if (giftId == loveGifts.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses every gift again on each call and returns the first one with the id, or null when
     * nothing matches or the list is empty.
     */
    public static Gift getGiftById(Context context, int giftId) {
        ArrayList<Gift> data = parseAllGiftData(context);

        if (CommonHelper.isEmpty(data)) return null;

        Gift gift = null;
        for (Gift g : data) {
            if (g.getId() == giftId) {
                gift = g;
                break;
            }
        }
        return gift;
    }

    public static ArrayList<ConfigResponse.EffectShop> getShopList(Context context){
        if(shopList == null){
            getShopData(context);
        }
        return shopList;
    }

    /**
     * Reads the owned-background object from key_shop_bg, where "wear" holds the worn effect id
     * and every other key is an effect id mapped to an expiry time. Example, with both ids in the
     * shop config: {"wear":"12","12":10000,"15":1} keeps 12, drops 15 as expired and returns the
     * shop for 12.
     */
    public static ConfigResponse.EffectShop getBGData(Context context) {
        ArrayList<ConfigResponse.EffectShop> shopList = new ArrayList<>();
        String content = Preference.getString(context, "key_shop_bg");
        try {
            String wearBg = null;

            JSONObject object;
            object = new JSONObject(content);
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearBg = object.getString("wear");
                } else {
                    JSONObject jb = getShopBean(context, key);
                    // Keys unknown to the shop config resolve to an empty object whose id is null,
                    // so they are skipped here.
                    if (jb != null && !jb.isNull("id")) {
                        ConfigResponse.EffectShop shop = gson.fromJson(jb.toString(), ConfigResponse.EffectShop.class);
                        // getLong throws on a non-numeric value, which ends the whole scan in the
                        // catch and returns null.
                        long longTime = object.getLong(key);
                        //时间还在内的，或者是终身的
                        if (longTime > System.currentTimeMillis() || longTime == 10000) {
                            // The stored time is the raw value, so a permanent entry carries 10000
                            // rather than a timestamp.
                            shop.setTime(longTime);
                            shopList.add(shop);
                        }

                    }
                }
            }
            // Matching waits until after the loop because "wear" can come in any key order; the
            // first kept entry whose effectId equals the worn id wins, and no match gives null.
            for (int i = 0; i < shopList.size(); i++) {
                ConfigResponse.EffectShop effectShop = shopList.get(i);
                if (FormatUtil.isNotEmpty(effectShop.getEffectId())) {
                    if (effectShop.getEffectId().equals(wearBg)) {
                        return effectShop;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same scan as getBGData, but the worn id depends on the room type: "1", "2", "3", "5" and "6"
     * use wear1, wear2, wear3, wear5 and wear6 respectively.
     */
    public static ConfigResponse.EffectShop getBGDataByRoomType(Context context,String roomType) {
        ArrayList<ConfigResponse.EffectShop> shopList = new ArrayList<>();
        String content = Preference.getString(context, "key_shop_bg");
        try {
            JSONObject object;
            String wearBg1 = null;
            String wearBg2 = null;
            String wearBg3 = null;
            String wearBg5 = null;
            String wearBg6 = null;

            object = new JSONObject(content);
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
               if ("wear1".equals(key)) {
                    wearBg1 = object.getString("wear1");
                }else if ("wear2".equals(key)) {
                   wearBg2 = object.getString("wear2");
               } else if ("wear3".equals(key)) {
                   wearBg3 = object.getString("wear3");
               } else if ("wear5".equals(key)) {
                   wearBg5 = object.getString("wear5");
               } else if ("wear6".equals(key)) {
                   wearBg6 = object.getString("wear6");
               } else {
                    JSONObject jb = getShopBean(context, key);
                    if (jb != null && !jb.isNull("id")) {
                        ConfigResponse.EffectShop shop = gson.fromJson(jb.toString(), ConfigResponse.EffectShop.class);
                        long longTime = object.getLong(key);
                        //时间还在内的，或者是终身的
                        if (longTime > System.currentTimeMillis() || longTime == 10000) {
                            shop.setTime(longTime);
                            shopList.add(shop);
                        }

                    }
                }
            }
            for (int i = 0; i < shopList.size(); i++) {
                ConfigResponse.EffectShop effectShop = shopList.get(i);
                if (FormatUtil.isNotEmpty(effectShop.getEffectId())) {
                    if ("1".equals(roomType)) {
                        if (effectShop.getEffectId().equals(wearBg1)) {
                            return effectShop;
                        }
                    } else if ("2".equals(roomType)) {
                        if (effectShop.getEffectId().equals(wearBg2)) {
                            return effectShop;
                        }

                    } else if ("3".equals(roomType)) {
                        if (effectShop.getEffectId().equals(wearBg3)) {
                            return effectShop;
                        }

                    } else if ("5".equals(roomType)) {
                        if (effectShop.getEffectId().equals(wearBg5)) {
                            return effectShop;
                        }
                    } else if ("6".equals(roomType)) {
                        if (effectShop.getEffectId().equals(wearBg6)) {
                            return effectShop;
                        }
                    } else {
                        // Any other roomType returns null at the first entry with a non-empty
                        // effectId.
                        return null;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Searches every configured shop, whether owned or expired, and returns the first one whose
     * effectId equals bg, or null.
     */
    public static ConfigResponse.EffectShop getAllBGDataById(Context context, String bg) {
        if (shopList == null) {
            shopList = getShopData(context);
        }
        for (int i = 0; i < shopList.size(); i++) {
            try {
                ConfigResponse.EffectShop effectShop = shopList.get(i);
                if (FormatUtil.isNotEmpty(effectShop.getEffectId())) {
                    if (effectShop.getEffectId().equals(bg)) {
                        return effectShop;
                    }
                }
            } catch(Exception e) {
                // A failure while reading one entry ends the search with null instead of trying
                // the later entries.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Same scan as getBGData over key_shop_avatar, with debug logging of the stored object, each
     * resolved shop and its time.
     */
    public static ConfigResponse.EffectShop getHeadData(Context context) {
        ArrayList<ConfigResponse.EffectShop> shopList = new ArrayList<>();
        String content = Preference.getString(context, "key_shop_avatar");
        try {
            String wearHead = null;
            JSONObject object;
            object = new JSONObject(content);
            Log.d(TAG, "getHeadData: obj==" + object.toString());
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearHead = object.getString("wear");
                } else {
                    JSONObject jb= getShopBean(context, key);
                    if (jb != null && !jb.isNull("id")) {
                        Log.d(TAG, "getHeadData: "+jb.toString());
                        ConfigResponse.EffectShop shop = gson.fromJson(jb.toString(), ConfigResponse.EffectShop.class);
                        long longTime = object.getLong(key);
                        Log.d(TAG, "getHeadData: time=="+longTime);
                        //时间还在内的，或者是终身的
                        if (longTime > System.currentTimeMillis() || longTime == 10000) {
                            shop.setTime(longTime);
                            shopList.add(shop);
                        }

                    }
                }
            }
            for (int i = 0; i < shopList.size(); i++) {
                ConfigResponse.EffectShop effectShop = shopList.get(i);
                if (FormatUtil.isNotEmpty(effectShop.getEffectId())) {
                    if (effectShop.getEffectId().equals(wearHead)) {
                        return effectShop;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Joins up to two entries built here with the owned entries from key_shop_enter and returns
     * the one equal to the worn id. The angel and bless entries are added only when their level
     * string is non-empty and the current time is before their stored end time.
     */
    public static ConfigResponse.EffectShop getEnterData(Context context) {
        ArrayList<ConfigResponse.EffectShop> shopList = new ArrayList<>();
        String content = Preference.getString(context, "key_shop_enter");
        String angelLevel = Preference.getString(context, "key_angel_level");
        String blessLevel = Preference.getString(context, "key_bless_level");
        long angelEndTime = Preference.getLong(context, "key_angel_time");
        long blessEndTime = Preference.getLong(context, "key_bless_time");
        if (FormatUtil.isNotEmpty(angelLevel) && System.currentTimeMillis() < angelEndTime) {

            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setTime(angelEndTime);
            shop.setName("天使");

            // A level other than "1", "2" or "3" still adds the entry, but without setting an
            // effectId here.
            switch (angelLevel) {
                case "1":
                    shop.setEffectId("angel1");
                    break;
                case "2":
                    shop.setEffectId("angel2");
                    break;
                case "3":
                    shop.setEffectId("angel3");
                    break;
            }
            // Built entries come before the owned ones, so when an owned shop has the same
            // effectId the built entry is the one returned.
            shopList.add(shop);
        }

        if (FormatUtil.isNotEmpty(blessLevel) && System.currentTimeMillis() < blessEndTime) {

            ConfigResponse.EffectShop shop = new ConfigResponse.EffectShop();
            shop.setTime(blessEndTime);
            shop.setName("祈福");

            switch (blessLevel) {
                case "1":

                    shop.setEffectId("bless1");
                    break;
                case "2":

                    shop.setEffectId("bless2");
                    break;
                case "3":

                    shop.setEffectId("bless3");
                    break;
            }
            shopList.add(shop);
        }

        try {
            String wearEnter = null;
            JSONObject object;
            // If key_shop_enter fails to parse, the method returns null even when an angel or
            // bless entry was built, because matching happens inside this try.
            object = new JSONObject(content);
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearEnter = object.getString("wear");
                } else {
                    JSONObject jb = getShopBean(context, key);
                    if (jb != null && !jb.isNull("id")) {
                        ConfigResponse.EffectShop shop = gson.fromJson(jb.toString(), ConfigResponse.EffectShop.class);
                        long longTime = object.getLong(key);
                        //时间还在内的，或者是终身的
                        if (longTime > System.currentTimeMillis() || longTime == 10000) {
                            shop.setTime(longTime);
                            shopList.add(shop);
                        }
                    }
                }
            }
            for (int i = 0; i < shopList.size(); i++) {
                ConfigResponse.EffectShop effectShop = shopList.get(i);
                if (FormatUtil.isNotEmpty(effectShop.getEffectId())) {
                    if (effectShop.getEffectId().equals(wearEnter)) {
                        return effectShop;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Same scan as getBGData, over whichever preference key is passed in tag.
     */
    public static ConfigResponse.EffectShop getBubbelOrMedalData(Context context,String tag) {
        ArrayList<ConfigResponse.EffectShop> shopList = new ArrayList<>();
        String content = Preference.getString(context,tag);
        try {
            String wearBubble = null;
            JSONObject object;
            object = new JSONObject(content);
            Log.d(TAG, "getBubbelData: obj==" + object.toString());
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearBubble = object.getString("wear");
                } else {
                    JSONObject jb =getShopBean(context, key);
                    // There is no id check here, so an unknown key turns an empty object into an
                    // EffectShop with only Gson defaults; it is dropped later only if its effectId
                    // fails isNotEmpty.
                    if (jb != null) {
                        ConfigResponse.EffectShop shop = gson.fromJson(jb.toString(), ConfigResponse.EffectShop.class);
                        long longTime = object.getLong(key);
                        //时间还在内的，或者是终身的
                        if (longTime > System.currentTimeMillis() || longTime == 10000) {
                            shop.setTime(longTime);
                            shopList.add(shop);
                        }

                    }
                }
            }
            for (int i = 0; i < shopList.size(); i++) {
                ConfigResponse.EffectShop effectShop = shopList.get(i);
                if (FormatUtil.isNotEmpty(effectShop.getEffectId())) {
                    if (effectShop.getEffectId().equals(wearBubble)) {
                        return effectShop;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The follow list is stored under the key equal to the current userId value, as a
     * comma-separated string; matching is exact per element, so "a,bc" matches "bc" but not "b".
     */
    public static boolean isFriend(Context context, String followId) {
        String userId = Preference.getString(context, "userId");
        if (FormatUtil.isNotEmpty(userId)) {
            String follow = Preference.getString(context, userId);
            if (FormatUtil.isNotEmpty(follow)) {
                if (follow.contains(",")) {
                    List<String> followlist = Arrays.asList(follow.split(","));
                    if (followlist.contains(followId)) {
                        return true;
                    }
                } else {
                    if (follow.equals(followId)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Appends followId unless it is already present: an empty list becomes "b", "b" becomes "b,c",
     * and adding "c" to "b,c" changes nothing.
     */
    public static void addFriend(Context context, String followId) {
        String follow = Preference.getString(context, Preference.getString(context, "userId"));
        if (FormatUtil.isNotEmpty(follow)) {
            if (follow.contains(",")) {
                List<String> followlist = Arrays.asList(follow.split(","));
                if (!followlist.contains(followId)) {
                    Preference.saveString(context, Preference.getString(context, "userId"), follow + "," + followId);
                }
            } else {
                if (!follow.equals(followId)) {
                    Preference.saveString(context, Preference.getString(context, "userId"), follow + "," + followId);
                }
            }
        } else {
            Preference.saveString(context, Preference.getString(context, "userId"), followId);
        }
    }

}
