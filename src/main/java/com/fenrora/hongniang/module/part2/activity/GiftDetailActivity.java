/*
 * Shows a four-column grid of gifts and lets the user pick one for a wish-list slot, then returns
 * the choice to the screen that started it. The caller's slot position, uid and rid arrive as
 * intent extras and are read in parseIntent. initView builds a filtered gift list and hands it to
 * GiftAdapter, whose item taps come back through onItemClick to update the single selected gift.
 * Confirm sends an addWishList socket request. Only a successful reply sets RESULT_OK with the
 * gift and position and closes the screen.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftDetailActivity extends BaseActivity implements OnItemClickHandler, View.OnClickListener {

    /**
     * Public because the caller reads the position back from the result intent with this key,
     * while the uid and rid keys are only read inside this class.
     */
    public static final String PARAMS_CUR_POSITION = "PARAMS_CUR_POSITION";
    private static final String PARAMS_SET_GIFT_UID = "PARAMS_SET_GIFT_UID";
    private static final String PARAMS_SET_GIFT_RID = "PARAMS_SET_GIFT_RID";
    private GiftAdapter mGiftAdapter;
    private ArrayList<Gift> mGiftList;
    /**
     * Stays null until a grid item is tapped, and confirm refuses to send a request while it is
     * null.
     */
    private Gift mCurGift;
    /**
     * Defaults to 0 when the extra is missing, is sent as rankId and is echoed back in the result
     * so the caller knows which slot was filled.
     */
    private int mPos;
    private String mUid;
    private String mRid;

    public static void start(Activity activity, int pos, String uid, String rid, int requestCode) {
        Intent intent = new Intent(activity, GiftDetailActivity.class);
        intent.putExtra(PARAMS_CUR_POSITION, pos);
        intent.putExtra(PARAMS_SET_GIFT_UID, uid);
        intent.putExtra(PARAMS_SET_GIFT_RID, rid);
        // Started for result, so the chosen gift reaches the caller's onActivityResult under
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    public void initView() {
        initGiftList();
        RecyclerView recyclerView = findViewById(R.id.rv_giftDetail);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.tv_giftDetail_confirm).setOnClickListener(this);
        findViewById(R.id.fl_container).setOnClickListener(this);
        mGiftAdapter = new GiftAdapter(this, mGiftList, this);
        recyclerView.setAdapter(mGiftAdapter);
    }

    private void initGiftList() {
        mGiftList = new ArrayList<>();
        // The parsed order is kept, so adapter positions index mGiftList directly.
        ArrayList<Gift> giftLists = DataUtil.parseAllGiftData(this);
        for (Gift gift : giftLists) {
            // A gift is kept only when its show flag equals 1 and its id is neither 100 nor 99.
            if (gift.getId() != 100 && gift.getId() != 99 && gift.getShow() == 1)
                mGiftList.add(gift);
        }
    }

    /**
     * With three gifts and position 1, gifts 0 and 2 are unflagged and gift 1 is flagged and
     * becomes mCurGift, so only one item shows as selected. A position outside the list clears
     * every flag and leaves mCurGift unchanged.
     */
    private void onGiftChoose(int position) {
        for (int i = 0; i < mGiftList.size(); i++) {
            Gift gift = mGiftList.get(i);
            if (i != position) {
                gift.setSelected(false);
                mGiftList.set(i, gift);
            } else {
                gift.setSelected(true);
                mCurGift = gift;
                mGiftList.set(position, gift);
            }
        }
        // The adapter is null if this runs before initView has built it.
        if (mGiftAdapter != null) {
            mGiftAdapter.setData(mGiftList);
        }
    }

    @Override
    public void parseIntent() {
        mPos = getIntent().getIntExtra(PARAMS_CUR_POSITION, 0);
        mUid = getIntent().getStringExtra(PARAMS_SET_GIFT_UID);
        mRid = getIntent().getStringExtra(PARAMS_SET_GIFT_RID);
    }

    @Override
    public void onItemClick(int position) {
        onGiftChoose(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_container:
                // Tapping the outer container closes without setting a result, so the caller
                // receives RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_giftDetail_confirm:
                if (mCurGift == null) {
                    ToastUtil.show(this, "请选择礼物");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", mUid);
                        jsonObject.put("rid", mRid);
                        jsonObject.put("rankId", mPos);
                        jsonObject.put("giftId", mCurGift.getId());
                        // The reply arrives asynchronously, and only a status string of "200"
                        // closes the screen; any other reply keeps it open with a failure toast.
                        XQApplication.getClient().request("hall.hallHandler.addWishList", jsonObject.toString(), new OnDataHandler() {

                            @Override
                            public void onData(PomeloMessage.Message message) {
                                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                if (baseResponse != null && baseResponse.getStatus().equals("200")) {
                                    Intent intent = new Intent();
                                    // The caller reads the gift under this literal key and the
                                    // slot under PARAMS_CUR_POSITION.
                                    intent.putExtra("PARAMS_CUR_CHOOSE_GIFT", mCurGift);
                                    intent.putExtra(PARAMS_CUR_POSITION, mPos);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    ToastUtil.show(GiftDetailActivity.this, "添加失败！");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure while building the JSON or sending the request is caught here
                        // and leaves the screen open.
                        e.printStackTrace();
                        ToastUtil.show(this, "添加失败！");
                    }
                }
                break;
        }
    }
}
