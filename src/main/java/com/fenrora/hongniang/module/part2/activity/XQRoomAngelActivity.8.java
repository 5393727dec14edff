package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    /**
     * Sent as "source" when a charge order is created. Values are 101 for shop gifts, 1 for
     * package gifts and 109 for the diamond button. It is static, so the last value set is shared
     * by every instance of this activity.
     */
    private static int mMoneyType = 1;
    private int GIFTUSERINDEX;                  //礼物接受人的位置

    private TextView btn_gift_and_package;
    private TextView btn_gift_all;
    private TextView layout_gift_diamond_left;

    private int goodsCount;
    private String goodsPrice;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> giftPackageList;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<String> speakerLeaveList;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private ArrayList<ChatSpeaker> chatSpeakerList;   //排麦列表
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private int TITLETAG;
    private Gift diamondGift;
    private boolean fromBD;
    private String receiverId;

    private GiftLeaveHintDialog giftLeaveHintDialog;
    private int mCurInitSelectIndex = 0;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;


    /**
     * 麦序位选礼物赠送
     *
     * @param index 麦序位置
     */
    private void showGiftChoose(int index) {
        layout_gift_recycler.setVisibility(View.VISIBLE);
        layout_gift_recycler_package.setVisibility(View.GONE);
        btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
        btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
        GIFTUSERINDEX = index;
        onGiftChoose(mCurInitSelectIndex);
        // Falls back to receiverId when the seat has no uid. The index must be within
        // chatSpeakerList.
        String uid = chatSpeakerList.get(index).getUid();
        if (FormatUtil.isEmpty(uid)) {
            uid = receiverId;
        }
        if (speakerLeaveList.contains(uid)) {
            //接收者已离开，先提示
            showGiftLeaveDialog(uid);
        } else {
            // Only runs when the receiver is still present. The 10004 tag identifies this request
            // when its result comes back.
            onGiftChoose(mCurInitSelectIndex);
            updateDiamond();
            userPresenter.getMainPage(uid, 10004);
        }
    }

    /**
     * One dialog instance is reused. Each call replaces its confirm callback, so the most recent
     * uid wins. Confirming continues the same steps as the present-receiver branch.
     */
    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                onGiftChoose(mCurInitSelectIndex);
                updateDiamond();
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }


    /**
     * 更新钻石/爱心
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder st = new StringBuilder();
        // Balances above 10000 are shown in 万 with two decimals, half-up. For example, 123456
        // shows as 12.35万. Exactly 10000 still shows as "10000".
        if (diamond > 10000) {
            st.append(new BigDecimal(diamond / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP)).append("万");
        } else {
            st.append(diamond);
        }

        layout_gift_diamond_left.setText(st.toString());
    }


    private void sendGift() {
        // Sends only the first selected gift, to the receiverId field. If nothing is selected,
        // nothing is sent.
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                sendGift(gift, receiverId, false);
                break;
            }
        }
    }

    private void sendPackageGift() {
        // Package gifts skip the balance check and are flagged with giftItem = 1 in the request.
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                sendGift(gift, receiverId, true);
                break;
            }
        }
    }


    private void initDiamondClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) return;
                // guest1 to guest6 map to list indexes 1 to 6, and any other view maps to 0.
                // chatSpeakerList must hold at least seven entries for the guest buttons.
                switch (view.getId()) {
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.anchor_diamond_guest5:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.anchor_diamond_guest6:
                        GIFTUSERINDEX = 6;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                        break;
                }

                // Nothing happens until diamondGift is set. The source is set to 109 before
                // sending so that a charge triggered by this send carries it.
                if (diamondGift != null) {
                    mMoneyType = 109;
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    /*接收者是否已离开*/
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                    } else {
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);//发送钻石
                    }

                }
            }
        });
    }

    /**
     * Reads GIFTUSERINDEX when confirmed, not when shown. A later seat click changes which uid
     * receives the diamond.
     */
    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
            }
        });
    }


    private void goToCharge() {
        ToastUtil.show(this, "爱心不足");
        // Without a userPreferDialog, only the toast is shown. goodsCount and goodsPrice are kept
        // for use after the order is created.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                        Charge charge = (Charge) object;
                        fromBD = false;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> param = new HashMap<>();
                        param.put("goodsId", charge.getId());
                        param.put("goodsType", "diamond");
                        param.put("source", mMoneyType);
                        // Charge type 0 creates a regular order, and type 1 creates an Alipay
                        // order. Any other type creates no order.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(param);
                                break;
                            case 1:
                                //支付宝支付
                                userPresenter.createAliOrder(param);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the locally cached "diamond" balance before sending. Package gifts skip the check
     * because they are already owned. The discount price applies only inside the inclusive window
     * from discountStart to discountEnd. Both values must be numeric epoch-millisecond strings,
     * since they are compared with System.currentTimeMillis(). If either is empty, the normal
     * price applies. Any shortfall opens the charge flow and sends nothing.
     */
    private void sendGift(final Gift gift, String receiverId, final boolean fromPackage) {
        if (!fromPackage) {
            int diamond = Preference.getInt(this, "diamond");
            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                long mEnd = Long.parseLong(gift.getDiscountEnd());
                long mStart = Long.parseLong(gift.getDiscountStart());
                if (mStart <= System.currentTimeMillis() && System.currentTimeMillis() <= mEnd) {
                    if (diamond >= gift.getDiscountDiamond()) {
                        //钻石足够
                    } else {
                        //钻石不足
                        goToCharge();
                        return;
                    }
                } else {
                    if (diamond >= gift.getDiamond()) {
                        //钻石足够
                    } else {
                        //钻石不足
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (diamond >= gift.getDiamond()) {
                    //钻石足够
                } else {
                    //钻石不足
                    goToCharge();
                    return;
                }
            }
        }
        // If building the request throws, it is only logged and no request is made.
        try {
            JSONObject object = new JSONObject();
            if (fromPackage) {
                object.put("giftItem", 1);
            }
            object.put("receiverId", receiverId);//礼物接收者 id
            object.put("giftId", gift.getId());//礼物 id
            object.put("giftAmount", 1);//礼物发送数量
            object.put("giftCurType", "diamond");//货币类型
            Log.d("XQRoomAngelActivity==", "sendGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // Gift ids 100 and 99 reduce the cached balance by exactly 1, whatever
                        // their listed price.
                        if (gift.getId() == 100 || gift.getId() == 99) {
                            //发送钻石 降低钻石消耗
                            int diamonds = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamonds - 1);
                        } else {
                            if (!fromPackage) {
                                //发送成功 降低钻石消耗
                                for (Gift giftItem : giftList) {
                                    if (giftItem.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                                        if (FormatUtil.isNotEmpty(giftItem.getDiscountEnd()) && FormatUtil.isNotEmpty(giftItem.getDiscountStart())) {
                                            long mEnd = Long.parseLong(giftItem.getDiscountEnd());
                                            long mStart = Long.parseLong(giftItem.getDiscountStart());
                                            if (mStart <= System.currentTimeMillis() && System.currentTimeMillis() <= mEnd) {
                                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftItem.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftItem.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", diamond - giftItem.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                EventBus.getDefault().post(new CustomEvent(16004, message));
                            } else {
                                // "key_bags" holds a JSON object mapping each gift id string to
                                // its owned count. A count of 1 removes the key. Other counts are
                                // written back, decremented, as strings, for example "3" becomes
                                // "2". If parsing fails, the stored bag is left unchanged and the
                                // 16022 event is still posted.
                                try {
                                    String bagsJson = Preference.getString(XQRoomAngelActivity.this, "key_bags");
                                    JSONObject jsonObject = new JSONObject(bagsJson);
                                    for (Gift giftItem : giftPackageList) {
                                        if (giftItem.getId() == gift.getId()) {
                                            int count = jsonObject.optInt(String.format("%s", giftItem.getId()));
                                            if (count != 1) {
                                                jsonObject.put(String.format("%s", giftItem.getId()), String.format("%s", count - 1));
                                            } else {
                                                jsonObject.remove(String.format("%s", giftItem.getId()));
                                            }
                                            break;
                                        }
                                    }
                                    Preference.saveString(XQRoomAngelActivity.this, "key_bags", jsonObject.toString());
                                } catch (Exception e) {

                                }
                                EventBus.getDefault().post(new CustomEvent(16022, message));
                            }
                        }
                    } else {
                        // When the server reports 爱心不足, the source resets to 101, so a charge
                        // started afterwards is tagged as a shop-gift purchase.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Keeps at most one gift selected. A position outside the list clears every selection.
     */
    private void onGiftChoose(int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    private void onGiftPackageChoose(int position) {
        for (int i = 0; i < giftPackageList.size(); i++) {
            if (i != position) {
                giftPackageList.get(i).setSelected(false);
            } else {
                giftPackageList.get(position).setSelected(true);
            }
        }
        giftPackageAdapter.setData(giftPackageList);
    }

    private void initSpeakerOffClickEvent(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        // speakerOff takes a 0-based position, while the uid is read from list
                        // index position + 1. Index 0 is never a target here.
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                }
            }
        });
    }

    /**
     * 判断是否有人员空位置
     *
     * @return 有空位置返回 true
     */
    private boolean hasPlacePosition() {
        // Only indexes from 1 upward count as free seats. A seat is free when its streamId is
        // empty, and the search stops at the first one found.
        int i = -1;
        for (int j = 1; j < chatSpeakerList.size(); j++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(j).getStreamId())) {
                i = j;
                break;
            }
        }
        //没找到空位置
        if (i == -1) {
            return false;
        }
        //找到
        return true;
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据邀请类型邀请上麦
                switch (TITLETAG) {
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        }
                        break;
                }
            }
        });
    }


    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d("XQRoomAngelActivity==", "inviteActive: " + inviteList.toString());
        // No invite is sent when no user is selected.
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }
}
