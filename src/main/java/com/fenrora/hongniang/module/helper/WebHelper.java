/*
 * Claims event rewards for actions started on a web page. Each method sends a request over the
 * app's shared client, then switches to the activity's UI thread to parse the reply into an
 * ActivityRankReward. The three static methods share one reply rule: a null parse shows a
 * claim-failed toast, error code 0 hands the reply to the caller's dialog, and any other code is
 * turned into a message by ParseErrorUtil and toasted. The methods keep no state of their own; the
 * caller supplies the activity, the dialog to fill and the values sent.
 */
package com.fenrora.hongniang.module.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.response.socketResponse.ActivityRankReward;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.ReceiverAwardDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import org.json.JSONObject;

public class WebHelper {

    /**
     * 网页上领取冲榜奖励
     */
    public static void getRewardForWebPage(final Activity activity, final int type, final ReceiverAwardDialog receiverAwardDialog){

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);

            // The handler runs later, after the request has been sent, so the surrounding try
            // cannot catch anything thrown inside it; runOnUiThread posts the parsing and dialog
            // update to the main thread.
            XQApplication.getClient().request("hall.hallHandler.getActivityRankReward", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ActivityRankReward response = new Gson().fromJson(message.getBodyJson().toString(), ActivityRankReward.class);
                            // On success, type 1 selects TYPE_RECEIVER_AWARD_GBB and any other
                            // value, such as 2, selects TYPE_RECEIVER_AWARD_GXB; the same type was
                            // sent to the server under the key "type".
                            if (response == null) {
                                ToastUtil.show(activity, "领取失败");
                            } else if (response.getError() == 0) {
                                //领取成功
                                receiverAwardDialog.setDataAndEvent(type == 1 ? ReceiverAwardDialog.TYPE_RECEIVER_AWARD_GBB : ReceiverAwardDialog.TYPE_RECEIVER_AWARD_GXB, response);

                            } else {
                                ToastUtil.show(activity, ParseErrorUtil.parseError(response.getError()));
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Failures while building or sending the request are logged and shown as a toast.
            e.printStackTrace();
            ToastUtil.show(activity, "领取失败");
        }

    }

    /**
     * 网页上领取儿童节活动奖励
     */
    public static void getActiveForWebPage(final Activity activity, int curType, final int dialogType, final ActiveDialog activeDialog){

        // Only curType 1 sends a request; any other value returns at once without contacting the
        // server or touching the dialog.
        switch (curType) {
            case 1:
                //儿童节
                try {

                    JSONObject jsonObject = new JSONObject();

                    // The request body is an empty JSON object, so the server receives no
                    // parameters; dialogType is passed through to the dialog unchanged, with null
                    // as the third argument.
                    XQApplication.getClient().request("hall.hallHandler.getChildrenDayReward", jsonObject.toString(), new OnDataHandler() {
                        @Override
                        public void onData(final PomeloMessage.Message message) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    ActivityRankReward response = new Gson().fromJson(message.getBodyJson().toString(), ActivityRankReward.class);
                                    if (response == null) {
                                        ToastUtil.show(activity, "领取失败");
                                    } else if (response.getError() == 0) {
                                        //领取成功

                                        activeDialog.setDataAndEvent(dialogType, response, null);

                                    } else {
                                        ToastUtil.show(activity, ParseErrorUtil.parseError(response.getError()));
                                    }
                                }
                            });
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                    ToastUtil.show(activity, "领取失败");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 网页上领取端午节、聚会日、七夕活动奖励
     */
    public static void getActiveForWebPage(final Activity activity, final int curType, final String activeName, final String activeMonth, final ActiveDialog activeDialog){

        try {

            // This uses the same route as getRewardForWebPage but adds activityName and month next
            // to type, so one server handler serves several events.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", curType);
            jsonObject.put("activityName", activeName);
            jsonObject.put("month", activeMonth);

            XQApplication.getClient().request("hall.hallHandler.getActivityRankReward", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ActivityRankReward response = new Gson().fromJson(message.getBodyJson().toString(), ActivityRankReward.class);
                            // On success the dialog mode comes from activeName, not curType:
                            // duanwu gives ACTIVE_DUAN_WU_AWARD, partyDay gives
                            // ACTIVE_SEVEN_ONE_AWARD and qixi gives ACTIVE_QIXI_AWARD, with
                            // curType forwarded as the third argument. Any other name leaves the
                            // dialog unchanged and shows no toast.
                            if (response == null) {
                                ToastUtil.show(activity, "领取失败");
                            } else if (response.getError() == 0) {
                                //领取成功
                                // 3-端午节，4-聚会日，5-七夕
                                if ("duanwu".equals(activeName)) {

                                    activeDialog.setDataAndEvent(ActiveDialog.ACTIVE_DUAN_WU_AWARD, response, curType);

                                } else if ("partyDay".equals(activeName)) {

                                    activeDialog.setDataAndEvent(ActiveDialog.ACTIVE_SEVEN_ONE_AWARD, response, curType);

                                } else if ("qixi".equals(activeName)) {

                                    activeDialog.setDataAndEvent(ActiveDialog.ACTIVE_QIXI_AWARD, response, curType);

                                }

                            } else {
                                ToastUtil.show(activity, ParseErrorUtil.parseError(response.getError()));
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
            ToastUtil.show(activity, "领取失败");
        }
    }

}
