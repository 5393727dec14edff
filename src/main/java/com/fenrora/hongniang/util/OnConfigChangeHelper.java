/*
 * Merges a pushed configuration change into the activity and gift lists that are cached as JSON
 * strings in Preference, then posts EventBus events so that listeners reload them.
 * parseOnConfigGiftChange handles activities first: pushed activities are written ahead of the
 * cached ones, and a cached entry is dropped when its id reappears or its type is empty. It then
 * sorts the gifts by type. The "heart" gift gets its own key, "down" gifts merge by id into the
 * download list, and "normal" gifts merge into the animation map rebuilt by
 * parseAllGiftDataHashSet, which is saved again sorted by descending weight. An exception stops
 * everything after it, so a failure in the activity step also skips the gift step.
 */
package com.fenrora.hongniang.util;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.OnConfigChangeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnConfigChangeHelper {
    /**
     * Each section runs only when its pushed list is non-empty. An empty activity list leaves
     * key_active_content untouched and posts no activity event, and an empty gift list does the
     * same for the gift keys.
     */
    public static void parseOnConfigGiftChange(Context context, OnConfigChangeBean onConfigChangeBean) {
        try {
            List<ConfigResponse.Active> activities = onConfigChangeBean.getActivity();
            if (!CommonHelper.isEmpty(activities)) {
                JSONArray newArray = new JSONArray();
                // The cached activities are read back through Gson into XQRoomActive so they can
                // be appended after the new ones.
                String activeJson = Preference.getString(context, "key_active_content");
                List<XQRoomActive> oldActiveList = new ArrayList<>();
                List<Integer> newIds = new ArrayList<>();

                if (FormatUtil.isNotEmpty(activeJson)) {
                    JSONArray oldArray = new JSONArray(activeJson);
                    Gson gson = new Gson();
                    for (int position = 0; position < oldArray.length(); position++) {
                        JSONObject object = oldArray.optJSONObject(position);
                        if (object != null) {
                            XQRoomActive xqRoomActive = gson.fromJson(object.toString(), XQRoomActive.class);
                            oldActiveList.add(xqRoomActive);
                        }
                    }
                }

                // A pushed activity with an empty type is skipped, and its id never enters newIds,
                // so a cached entry with the same id survives. Start and end times pass through
                // FormatUtil.getRealTime here, while the cached entries below keep the values
                // already stored.
                for (ConfigResponse.Active active : activities) {
                    if (FormatUtil.isNotEmpty(active.getType())) {
                        JSONObject object = new JSONObject();
                        object.put("id", active.getId());
                        newIds.add(active.getId());
                        object.put("type", active.getType());
                        long startTime = FormatUtil.getRealTime(active.getStartTime());
                        long endTime = FormatUtil.getRealTime(active.getEndTime());
                        object.put("startTime", startTime);
                        object.put("endTime", endTime);
                        object.put("url", active.getUrl());
                        object.put("icon", active.getIcon());
                        object.put("jumpType", active.getJumpType());
                        object.put("jumpUrl", active.getJumpUrl());
                        newArray.put(object);
                    }
                }

                if (!CommonHelper.isEmpty(oldActiveList)) {
                    for (XQRoomActive active : oldActiveList) {
                        // The saved order is new entries first, then the cached entries that were
                        // not replaced. For example, cached ids [1,2] merged with pushed ids [2,3]
                        // give [2,3,1].
                        if (newIds.contains(active.getId()) || !FormatUtil.isNotEmpty(active.getType())) {
                            //当前新活动包含旧活动则不能加入
                            continue;
                        }
                        JSONObject object = new JSONObject();
                        object.put("id", active.getId());
                        object.put("type", active.getType());
                        object.put("startTime", active.getStartTime());
                        object.put("endTime", active.getEndTime());
                        object.put("url", active.getUrl());
                        object.put("icon", active.getIcon());
                        object.put("jumpType", active.getJumpType());
                        object.put("jumpUrl", active.getJumpUrl());
                        newArray.put(object);
                    }
                }
                Preference.saveString(context, "key_active_content", newArray.toString());
                // The event is posted only after the save, so a listener that reads
                // key_active_content sees the merged list.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ACTIVE_AC));

            }

            List<Gift> giftList = onConfigChangeBean.getChangeInfos();
            if (!CommonHelper.isEmpty(giftList)) {
                JSONArray downArray = new JSONArray();
                JSONArray animationArray = new JSONArray();
                // A put on an id that already exists replaces the value but keeps the entry's
                // original position, so cached download order is preserved across updates.
                LinkedHashMap<Integer, Gift> downMap = new LinkedHashMap<>(); //旧的下载列表
                String downCache = Preference.getString(context, "key_gift_down");
                if (FormatUtil.isNotEmpty(downCache)) {
                    JSONArray downCacheArray = new JSONArray(downCache);
                    for (int position = 0; position < downCacheArray.length(); position++) {
                        JSONObject object = downCacheArray.optJSONObject(position);
                        if (object != null) {
                            Gift currentGift = new Gift();
                            currentGift.setId(object.optInt("id", 0));
                            currentGift.setName(object.optString("name"));
                            currentGift.setImg(object.optString("img"));
                            // While the download cache is rebuilt, cached entries with id 0 or an
                            // empty img are discarded.
                            if (currentGift.getId() == 0 || !FormatUtil.isNotEmpty(currentGift.getImg())) {
                                continue;
                            }
                            downMap.put(currentGift.getId(), currentGift);
                        }
                    }
                }

                LinkedHashMap<Integer, Gift> animationMap = parseAllGiftDataHashSet(context);
                // svgaUrl is the prefix for relative animation paths. An animation containing
                // "http" is stored unchanged, and any other value becomes svgaUrl + value, e.g.
                // "a.svga" becomes svgaUrl + "a.svga". If svgaUrl or the animation is empty, the
                // raw animation is stored.
                String svgaUrl = Preference.getString(context, "KEY_GIFT_SVGA_URL"); //从缓存当中取
                for (Gift item : giftList) {
                    if (item.getGiftType().equals("heart")) {
                        JSONObject object = new JSONObject();
                        object.put("id", item.getId());
                        if (FormatUtil.isEmpty(svgaUrl)) {
                            object.put("url", item.getAnimation());
                        } else {
                            if (FormatUtil.isNotEmpty(item.getAnimation())) {
                                if (item.getAnimation().contains("http")) {
                                    object.put("url", item.getAnimation());
                                } else {
                                    object.put("url", svgaUrl + item.getAnimation());
                                }
                            } else {
                                object.put("url", item.getAnimation());
                            }
                        }
                        object.put("diamond", item.getDiamond());
                        object.put("discountDiamond", item.getDiscountDiamond());
                        object.put("discountStart", item.getDiscountStart());
                        object.put("discountEnd", item.getDiscountEnd());
                        object.put("festival", item.getFestival());
                        object.put("music", item.getAndriodMusic());
                        object.put("name", item.getName());
                        object.put("img", item.getImg());
                        object.put("show", item.getShow());
                        // This runs for every heart gift, so when several arrive in one push, the
                        // last one overwrites key_gift_heart.
                        Preference.saveString(context, "key_gift_heart", object.toString());
                    }
                    if (item.getGiftType().equals("normal")) {
                        // A normal gift replaces the whole cached entry with the same id, weight
                        // included, or it is appended at the end of the map.
                        animationMap.put(item.getId(), item);
                    }
                    if (item.getGiftType().equals("down")) {
                        // Only id, name and img are kept for download entries, matching the three
                        // fields read back from key_gift_down above.
                        Gift currentGif = new Gift();
                        currentGif.setId(item.getId());
                        currentGif.setName(item.getName());
                        currentGif.setImg(item.getImg());
                        downMap.put(currentGif.getId(), currentGif);
                    }
                }

                for (Gift item : downMap.values()) {
                    JSONObject object = new JSONObject();
                    object.put("id", item.getId());
                    object.put("name", item.getName());
                    object.put("img", item.getImg());
                    downArray.put(object);
                }
                Preference.saveString(context, "key_gift_down", downArray.toString());

                List<Gift> temp = new ArrayList(animationMap.values());
                // This sorts by descending weight, e.g. weights 5, 9, 1 become 9, 5, 1.
                // Collections.sort is stable, so gifts with equal weight keep their map order.
                Collections.sort(temp, new Comparator<Gift>() {
                    public int compare(Gift g1, Gift g2) {
                        int sub = g2.getWeight() - g1.getWeight();   //比较weight
                        return sub;                               //按weight降序
                    }
                });
                for (Gift gift : temp) {
                    JSONObject object = new JSONObject();
                    object.put("id", gift.getId());
                    if (FormatUtil.isEmpty(svgaUrl)) {
                        object.put("url", gift.getAnimation());
                    } else {
                        if (FormatUtil.isNotEmpty(gift.getAnimation())) {
                            if (gift.getAnimation().contains("http")) {
                                object.put("url", gift.getAnimation());
                            } else {
                                object.put("url", svgaUrl + gift.getAnimation());
                            }
                        } else {
                            object.put("url", gift.getAnimation());
                        }
                    }
                    object.put("diamond", gift.getDiamond());
                    object.put("discountDiamond", gift.getDiscountDiamond());
                    object.put("discountStart", gift.getDiscountStart());
                    object.put("discountEnd", gift.getDiscountEnd());
                    object.put("festival", gift.getFestival());
                    object.put("music", gift.getAndriodMusic());
                    object.put("name", gift.getName());
                    object.put("img", gift.getImg());
                    object.put("show", gift.getShow());
                    // Unlike the heart entry, animation entries also store icon and weight, and
                    // parseAllGiftDataHashSet reads both back on the next merge.
                    object.put("icon", gift.getIcon());
                    object.put("weight", gift.getWeight());
                    animationArray.put(object);
                }
                Preference.saveString(context, "key_anim_content", animationArray.toString());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ON_CHANGE_GIFT_DATA));
            }
        } catch (Exception e) {
            // Writes made before the exception stay saved, and the event for the step that failed
            // is not posted.
            e.printStackTrace();
        }
    }

    /*把原本的动画礼物列表转为新的，便于去操作它*/
    private static LinkedHashMap<Integer, Gift> parseAllGiftDataHashSet(Context context) {
        // Rebuilds the map from key_anim_content using the same field names the writer uses, with
        // "url" mapped back to the animation field. A parse error is swallowed and leaves whatever
        // was read so far, possibly nothing. A missing id defaults to 0, so all such entries
        // collapse onto key 0.
        LinkedHashMap<Integer, Gift> animationMap = new LinkedHashMap<>(); //旧的动画列表
        String animationCache = Preference.getString(context, "key_anim_content");
        if (FormatUtil.isNotEmpty(animationCache)) {
            try {
                JSONArray animationCacheArray = new JSONArray(animationCache);
                for (int position = 0; position < animationCacheArray.length(); position++) {
                    JSONObject object = animationCacheArray.optJSONObject(position);
                    if (object != null) {
                        Gift currentGift = new Gift();
                        currentGift.setId(object.optInt("id", 0));
                        currentGift.setAnimation(object.optString("url"));
                        currentGift.setDiamond(object.optInt("diamond"));
                        currentGift.setDiscountDiamond(object.optInt("discountDiamond"));
                        currentGift.setDiscountStart(object.optString("discountStart"));
                        currentGift.setDiscountEnd(object.optString("discountEnd"));
                        currentGift.setAndriodMusic(object.optString("music"));
                        currentGift.setFestival(object.optInt("festival"));
                        currentGift.setName(object.optString("name"));
                        currentGift.setImg(object.optString("img"));
                        currentGift.setShow(object.optInt("show", 0));
                        currentGift.setIcon(object.optString("icon"));
                        currentGift.setWeight(object.optInt("weight", 0));
                        animationMap.put(currentGift.getId(), currentGift);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return animationMap;
    }
}
