package com.fenrora.hongniang.module.part2.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.RoomTaskResponse;
import com.fenrora.hongniang.response.shortResponse.ShareDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.GuestInfoChangeResultDialog;
import com.fenrora.hongniang.widget.GuestInfoDialog;
import com.fenrora.hongniang.widget.RoomTaskDialog;
import com.fenrora.hongniang.widget.ShareNewDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen that handles presenter results for invite lists, report uploads, matchmaker tasks,
 * payments and sharing, and owns the dialogs these open.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {


    private ArrayList<String> jbPicList;
    private JSONArray jbPicArray;
    private JSONObject jbJsonObject;


    private boolean mIsEnterPush = false;
    private int goodsCount;


    private TextView dialog_heart;
    private View layout_all_invite;
    private RecyclerView online_recycler;
    private int INVITEGENDER;
    private ArrayList<Familiar.User> familiarMaleUserList, familiarFemaleUserList, mailGroupUserList, femailGroupUserList;
    private ChatInvitePart3Adapter part3Adapter, part4Adapter;

    private ShareNewDialog shareNewDialog;
    private TypeCJJLDialog typeCJJLDialog;
    private GuestInfoChangeResultDialog guestInfoChangeResultDialog;
    private GuestInfoDialog guestInfoDialog;

    /**
     * One result dialog is created lazily and reused. Every call schedules its own dismissal 2500
     * ms later on the main looper.
     */
    private void showInfoChangeResultDialog(int errCode) {
        if (guestInfoChangeResultDialog == null) {
            guestInfoChangeResultDialog = new GuestInfoChangeResultDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        guestInfoChangeResultDialog.setDataAndEvent(errCode);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed dismissal can run after the activity is gone, so it returns early
                // once isDestroyed is true.
                if (isDestroyed()) {
                    return;
                }
                if (guestInfoChangeResultDialog != null) {
                    guestInfoChangeResultDialog.dismiss();
                }
            }
        }, 2500);
    }


    /**
     * The guest dialog is created once and reused. Its confirm handler sends the edited fields
     * through userInfoSet, and choosing a sex opens showGuestInfoChange.
     */
    private void showGuestDialog(MainPageResponse mainPageResponse) {
        if (guestInfoDialog == null) {
            guestInfoDialog = new GuestInfoDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        guestInfoDialog.setDataAndEvent(mainPageResponse, new GuestInfoDialog.OnClickEvent() {
            @Override
            public void onConfirm(JSONObject jsonObject) {
                userInfoSet(jsonObject);
            }

            @Override
            public void onChoose(int sex) {
                showGuestInfoChange(sex);
            }
        });
    }

    private void userInfoSet(JSONObject dataObj) {
        try {
            // The reply arrives on the socket callback thread. It is parsed there, and the dialog
            // work is moved to the UI thread.
            XQApplication.getClient().request("hall.hallHandler.settingHelp", dataObj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomActivity===", "onData: " + message.getBodyJson().toString());
                    BaseResponse res = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (res != null) {
                                int errCode = res.getError();
                                // Server error 0 maps to result 2, 1065 maps to result 1, and
                                // every other code maps to result 3. A null parse result shows
                                // nothing.
                                switch (errCode) {
                                    case 0:
                                        showInfoChangeResultDialog(2);
                                        break;
                                    case 1065:
                                        showInfoChangeResultDialog(1);
                                        break;
                                    default:
                                        showInfoChangeResultDialog(3);
                                        break;

                                }
                            }
                        }
                    });


                }
            });
        } catch (Exception e) {
        }


    }


    RoomTaskDialog roomTaskDialog;
    View layout_task;
    TextView tv_task1, tv_task2;
    RoomTaskResponse roomTaskResponse;
    boolean showDialog;
    View layout_tip;
    TextView tv_tip;

    //显示红娘任务信息
    private void showTaskInfo() {
        if (roomTaskResponse == null) {
            return;
        }
        // This is a span in milliseconds, not days. A task whose end equals its start is treated
        // as having no task, and the task layout stays hidden.
        long days = roomTaskResponse.getEndTime() - roomTaskResponse.getStartTime();
        if (days == 0) {
            return;
        }
        layout_task.setVisibility(View.VISIBLE);
        // The 7-day threshold is 7*24*60*60*1000 = 604,800,000 ms. This still fits in an int, so
        // the int product does not overflow before it is compared with the long span.
        if (roomTaskResponse.getEndTime() - roomTaskResponse.getStartTime() <= 7 * 24 * 60 * 60 * 1000) {
            //7日
            tv_task1.setText("7日新");
            tv_task2.setText("手任务");
            // This flag is only ever set here, for short tasks. showTaskInfoDialog's confirm
            // handler reads it, and nothing here resets it.
            Preference.saveBoolean(this, "key_room_task_showed", true);

        } else {
            tv_task1.setText("30日开");
            tv_task2.setText("播任务");
        }
        // When showDialog is set, the countdown tip is skipped and case 20059 opens the task
        // dialog instead.
        if (!showDialog) {
            if (roomTaskResponse.getTotalIncome() < roomTaskResponse.getTotalTarget()) {
                //判断剩余天数
                long diff = roomTaskResponse.getEndTime() - System.currentTimeMillis();
                // nd is 86,400,000 ms and nh is 3,600,000 ms. With 2.5 days left (216,000,000 ms),
                // days is 2 and hours is 60.
                long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
                long nh = 1000 * 60 * 60;// 一小时的毫秒数
                long hours = diff / nh;// 计算差多少小时
                days = diff / nd;// 计算差多少天
                // The tip appears only when fewer than 4 whole days remain. Integer division
                // truncates, so 23 hours left gives days 0, and the hour-based tip on the red
                // background is used.
                if (days < 4) {
                    if (days > 0) {
                        layout_tip.setVisibility(View.VISIBLE);
                        String tip = String.format("您的红娘开播权限还剩%s天,要加油完成任务哦~                         ", days);
                        tv_tip.setText(tip);
                        layout_tip.setBackgroundColor(Color.parseColor("#A3000000"));
                    } else {
                        layout_tip.setVisibility(View.VISIBLE);
                        String tip = String.format("您的红娘开播权限还剩%s小时,要加油完成任务哦~                         ", hours);
                        tv_tip.setText(tip);
                        layout_tip.setBackgroundColor(Color.parseColor("#A3FF0000"));
                    }
                }
            }
        }

    }


    private void showTaskInfoDialog() {
        if (roomTaskResponse == null) {
            return;
        }
        if (roomTaskDialog == null) {
            roomTaskDialog = new RoomTaskDialog(this, R.style.UserPreferDialogStyle);
        }
        roomTaskDialog.setDataAndEvent(roomTaskResponse, new RoomTaskDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Only while the short-task flag is unset does confirming the dialog hide the tip
                // and switch the labels to the 30-day wording.
                if (!Preference.getBoolean(XQRoomActivity.this, "key_room_task_showed")) {
                    layout_tip.setVisibility(View.GONE);
                    tv_task1.setText("30日开");
                    tv_task2.setText("播任务");
                }
            }
        });
    }


    private ChatMessageNewAdapter adapter;


    private UserPresenter userPresenter;

    /**
     * Dispatches presenter results by apiCode. Most cases act only when obj has the expected type
     * and ignore anything else.
     */
    @Override
    public void success(int apiCode, Object obj) {
        switch (apiCode) {
            case 10006:
                if (obj instanceof Familiar) {
                    // The list is cleared before refilling, so a repeated response replaces the
                    // entries instead of appending. A null or empty user list leaves it empty and
                    // hides layout_all_invite.
                    familiarMaleUserList.clear();
                    Log.d("XQRoomActivity===", "success:Mail " + obj.toString());
                    Familiar mfamiliar = (Familiar) obj;
                    if (mfamiliar.getUserList() != null && mfamiliar.getUserList().size() > 0) {
                        familiarMaleUserList.addAll(mfamiliar.getUserList());
                    }
                    if (familiarMaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }

                    // Cases 10006 and 10007 both assign part3Adapter and install it on the same
                    // recycler. Whichever response arrives last is the one shown.
                    part3Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, familiarMaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            //item被选中
                            if (position >= familiarFemaleUserList.size()) {
                                return;
                            }
                            // INVITEGENDER 1 toggles the entry in the female list. Any other value
                            // toggles the male list. The chosen list is then pushed back into the
                            // adapter.
                            if (INVITEGENDER == 1) {
                                Familiar.User mUser = familiarFemaleUserList.get(position);
                                mUser.setSelected(!familiarFemaleUserList.get(position).isSelected());
                                familiarFemaleUserList.set(position, mUser);
                                // part3Adapter is read when the click happens, so it refers to
                                // whichever adapter case 10006 or 10007 built last.
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                Familiar.User mUser = familiarMaleUserList.get(position);
                                mUser.setSelected(!familiarMaleUserList.get(position).isSelected());
                                familiarMaleUserList.set(position, mUser);
                                part3Adapter.setData(familiarMaleUserList);
                            }

                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;


            case 10007:
                if (obj instanceof Familiar) {
                    Log.d("XQRoomActivity===", "success:Femail " + obj.toString());
                    familiarFemaleUserList.clear();
                    Familiar ffamiliar = (Familiar) obj;
                    if (ffamiliar.getUserList() != null && ffamiliar.getUserList().size() > 0) {
                        familiarFemaleUserList.addAll(ffamiliar.getUserList());
                    }
                    if (familiarFemaleUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }
                    part3Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, familiarFemaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            //item被选中
                            if (INVITEGENDER == 1) {
                                Familiar.User mUser = familiarFemaleUserList.get(position);
                                mUser.setSelected(!familiarFemaleUserList.get(position).isSelected());
                                familiarFemaleUserList.set(position, mUser);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                Familiar.User mUser = familiarMaleUserList.get(position);
                                mUser.setSelected(!familiarMaleUserList.get(position).isSelected());
                                familiarMaleUserList.set(position, mUser);
                                part3Adapter.setData(familiarMaleUserList);
                            }

                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;

            case 10045:
                if (obj instanceof Familiar) {
                    femailGroupUserList.clear();
                    Log.d("XQRoomActivity===", "success:Mail " + obj.toString());
                    Familiar fgamiliar = (Familiar) obj;
                    if (fgamiliar.getUserList() != null && fgamiliar.getUserList().size() > 0) {
                        femailGroupUserList.addAll(fgamiliar.getUserList());
                    }
                    if (femailGroupUserList.size() > 0) {
                        layout_all_invite.setVisibility(View.VISIBLE);
                    } else {
                        layout_all_invite.setVisibility(View.GONE);
                    }

                    // Cases 10045 and 10046 share part4Adapter and the recycler in the same way,
                    // with the group lists instead of the familiar lists.
                    part4Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, femailGroupUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int position) {
                            //item被选中
                            if (INVITEGENDER == 1) {
                                Familiar.User mUser = femailGroupUserList.get(position);
                                mUser.setSelected(!femailGroupUserList.get(position).isSelected());
                                femailGroupUserList.set(position, mUser);
                                part4Adapter.setData(femailGroupUserList);
                            } else {
                                Familiar.User mUser = mailGroupUserList.get(position);
                                mUser.setSelected(!mailGroupUserList.get(position).isSelected());
                                mailGroupUserList.set(position, mUser);
                                part4Adapter.setData(mailGroupUserList);
                            }

                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    online_recycler.setVisibility(View.VISIBLE);
                }
                break;

            // Unlike the neighbouring cases, this one has no instanceof check. obj must be a
            // non-null Familiar here.
            case 10046: {
                mailGroupUserList.clear();
                Log.d("XQRoomActivity===", "success:Mail " + obj.toString());
                Familiar mgamiliar = (Familiar) obj;
                if (mgamiliar.getUserList() != null && mgamiliar.getUserList().size() > 0) {
                    mailGroupUserList.addAll(mgamiliar.getUserList());
                }
                if (mailGroupUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }

                part4Adapter = new ChatInvitePart3Adapter(XQRoomActivity.this, mailGroupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        //item被选中
                        if (INVITEGENDER == 1) {
                            Familiar.User mUser = femailGroupUserList.get(position);
                            mUser.setSelected(!femailGroupUserList.get(position).isSelected());
                            femailGroupUserList.set(position, mUser);
                            part4Adapter.setData(femailGroupUserList);
                        } else {
                            Familiar.User mUser = mailGroupUserList.get(position);
                            mUser.setSelected(!mailGroupUserList.get(position).isSelected());
                            mailGroupUserList.set(position, mUser);
                            part4Adapter.setData(mailGroupUserList);
                        }

                    }
                });
                online_recycler.setAdapter(part4Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            }

            // Report pictures upload one at a time. Each success appends the returned name to
            // jbPicArray, drops the head of jbPicList, and starts the next upload. When the list
            // is empty, jbJsonObject is submitted. A null jbPicList stops the chain.
            case 20043:
                if (obj instanceof UploadResponse) {
                    String jbPic = ((UploadResponse) obj).getName();
                    if (jbPicList != null) {
                        // If the list is already empty when a result arrives, the name is not
                        // recorded and the report is submitted straight away.
                        if (jbPicList.size() > 0) {
                            jbPicArray.put(jbPic);
                            jbPicList.remove(0);
                        }
                        if (jbPicList.size() > 0) {
                            userPresenter.postReportPic(jbPicList.get(0));
                        } else {
                            //图片全部上传完成，上传举报内容
                            userPresenter.getReportResult(jbJsonObject.toString());
                        }
                    }
                }
                break;

            case 20044:
                ToastUtil.show(this, "举报信息提交成功");
                break;

            case 20014:
                ToastUtil.show(this, "评价成功");
                break;
            case 20059:
                //红娘任务
                if (obj instanceof RoomTaskResponse) {
                    // The response is stored before showTaskInfo and showTaskInfoDialog run,
                    // because both read this field and return early when it is null.
                    roomTaskResponse = (RoomTaskResponse) obj;
                    showTaskInfo();
                    if (showDialog) {
                        showTaskInfoDialog();
                    }
                }
                break;
            case 20053:
                // Rows are added only while typeCJJLDialog is open. Data that arrives when it is
                // closed or not yet created is dropped.
                if (obj instanceof JsonArray) {
                    JsonArray data = (JsonArray) obj;
                    if (typeCJJLDialog != null && typeCJJLDialog.isShowing()) {
                        typeCJJLDialog.addData(data);
                    }

                }
                break;

            // Case 10063 falls through into 10062 on purpose. After aliPay runs, the 10062 block
            // acts only if obj is an OrderPayedResponse, so an order-creation response does not
            // also credit the balance.
            case 10063:
                if (obj instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) obj);
                }
                // 继续检查是否为支付完成结果
            case 10062:
                if (obj instanceof OrderPayedResponse) {

                    int currentMoney = Preference.getInt(this, "diamond");
                    // The purchased goodsCount is added to the stored "diamond" value only when
                    // mIsEnterPush is false. For example, a stored 100 plus a goodsCount of 60
                    // saves 160. When it is true, the stored value is left as it is and only
                    // logged.
                    if (!mIsEnterPush){
                        Preference.saveInt(this, "diamond", goodsCount + currentMoney);
                        Log.e("TAG", "微信/支付宝支付是否相加" + "---" + (currentMoney + goodsCount));
                    }else {
                        Log.e("TAG", "微信/支付宝支付没有相加" + "---" + currentMoney);
                    }

                    // The label is read back from Preference rather than computed here, so it
                    // shows the saved value whichever branch above ran.
                    dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                    postDot();
                    updateDiamond();
                    ToastUtil.show(this, "充值成功");
                }
                break;

            case 10061:
                if (obj instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) obj);
                }

                break;

            case 10020:
                parseUserInfo(obj);
                break;

            //显示页面礼物礼盘回调
            case 10004:
                parseGiftUserInfo(obj);
                break;

            case 10005:

                parseDialogUserInfo(obj);
                break;

            case 10013:
                showInterestDialog(obj);
                break;

            case 10012:
                parseDialogUserInfoPrefer(obj);
                break;

            case 10016:
                ToastUtil.show(this, "好友添加成功");
                break;

            case 20034:
                if (obj instanceof ShareDetailResponse) {
                    ShareDetailResponse mshareDetailResponse = (ShareDetailResponse) obj;
                    /**
                     * 设置分享后页面显示的数据
                     */
                    Preference.saveString(this, "key_tag_share_bg", mshareDetailResponse.getBgImg());

                    Preference.saveString(this, "key_tag_share_content1", mshareDetailResponse.getContent1());

                    Preference.saveString(this, "key_tag_share_content2", mshareDetailResponse.getContent2());

                    Preference.saveString(this, "key_tag_share_content3", mshareDetailResponse.getContent3());

                    Preference.saveString(this, "key_tag_share_poster_bg", mshareDetailResponse.getPosterBgImg());

                    Preference.saveString(this, "key_tag_share_content", mshareDetailResponse.getShareContent());

                    Preference.saveString(this, "key_tag_share_img", mshareDetailResponse.getShareImg());

                    Preference.saveString(this, "key_tag_share_id", mshareDetailResponse.getShareId());
                    // The share dialog is created lazily and kept. The share fields above are
                    // saved to Preference before its handler is set.
                    if (shareNewDialog == null) {
                        shareNewDialog = new ShareNewDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                    }

                    shareNewDialog.setDataAndEvent(new ShareNewDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type) {
                            // Type 1 shares to the WeChat mini program, and type 0 only sends a
                            // tracking event. Other types do nothing.
                            switch (type) {
                                case 1:
                                    shareToMiniWXShare();
                                    break;

                                case 0:
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1024000000000", "分享上麦", null, null, null));
                                    break;

                            }
                        }
                    });
                }

                break;


        }
    }
}
