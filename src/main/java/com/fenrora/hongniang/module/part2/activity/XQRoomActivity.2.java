package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.XQRoomList2Adapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.XQRoomPolling;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeHNRewardDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.TypeZBReceiveDialog;
import com.fenrora.hongniang.widget.UserCommentDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener,
		CountDownHelper.OnCountDownListener {
	/**
	 * Static, so the value outlives this activity and is shared by every instance; it is set to
	 * 107 just before the wall-press gift is sent.
	 */
	private static int mMoneyType = 1;
	private boolean mIsEnterPush = false; // 是否是走推流
	private String rid;
	private String roomType;
	private String roomName;
	private AlertDialog stopDialog;
	private ZegoLiveRoom zegoLiveRoom;
	private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
	private TypeHNRewardDialog typeHNRewardDialog;
	private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);

	private TextView btn_apply_tag;
	private int redRainCount;
	private UserCommentDialog userCommentDialog;
	private TreeView treeView;
	private MaoziView maoZiView;
	private Bitmap womanBmp;
	private GiftAfterView giftAfterView;
	/**
	 * Any message hides the view; the null check covers a message that arrives before the view is
	 * set.
	 */
	private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (maoZiView != null) {
				maoZiView.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Any message hides the tree view; the null check covers a message that arrives before the
	 * view is set.
	 */
	private Handler laborHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (treeView != null) {
				treeView.setVisibility(View.INVISIBLE);
			}
		}
	};
	private boolean fromBD;
	private boolean fromNotification;
	private boolean bdShowed;
	private RedPacketView redPacketView;
	/**
	 * Each message hides one packet, then lowers the remaining count before redRain() runs, so
	 * redRain() sees the count left after this packet.
	 */
	private Handler redHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			redPacketView.setVisibility(View.GONE);
			redPacketView.clearAnimator();
			redRainCount--;
			redRain();
		}
	};
	private ArrayList<Gift> giftList;
	private TextView tv_ql_title, tv_ql_title_sub;
	private TextView tv_friend_msg1, tv_friend_msg2;
	TextView tv_tip;
	private TextView text_in_finish;
	private TextView tv_jd_left, tv_jd_right;
	private int[] pos = new int[2];
	private int countDown, goodsCount;
	private String goodsPrice;
	private String orderId;
	private WBDialog wbDialog;
	private TextView tv_tip11, tv_tip12, tv_tip21, tv_tip22;
	private BDDialog bdDialog;
	private Gift bdGift;
	private ArrayList<TextView> titleList;
	private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (giftAfterView != null) {
				giftAfterView.updateView(90, giftList);
			}
		}
	};
	private String curImageTag = "-1";
	private int mCurInitSelectIndex = 0;
	private boolean isInvited, isOwner, isSendUpdateInfo = true;
	private boolean mIsBindQling = false;
	private int GIFTUSERINDEX;
	private View layout_special_gift;
	private TextView special_cost, special_diamond, special_time, special_charge;
	private View special_layout_diamond, special_close;
	private View tv_input;
	private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
	private Long mLongTime = 0L;
	private XQRoomList2Adapter xqRoomListAdapter2;
	private XQRoomListAdapter xqRoomListAdapter;
	private TypeRZDialog typeRZDialog;
	private TypeJBDialog typeJBDialog;
	private UserPreferDialog userPreferDialog;
	private UserPreferInCJDialog userPreferInCJDialog;
	private TypeZBReceiveDialog typeZBReceiveDialog;
	private UserPresenter userPresenter;
	private XQRoomPolling xqRoomPolling;
	private ArrayList<XQList.RoomList> xqRoomList, xqRoomList2, xqRoomAllList2;
	private ArrayList<XQRoomActive> acList;
	private ObjectAnimator acXAnimator;
	private ObjectAnimator acYAnimator;
	private int acType;
	private ArrayList<String> speakerLeaveList;
	private TypeCJJLDialog typeCJJLDialog;
	private WomenKingEnterView womenKingEnterView;
	private TextView tv_heart;
	private WrapLinearLayout wrapLayout;
	private long stayTime;
	private TimeHandler timeHandler;
	private SpeakerHandler speakerHandler;
	private CountDownTimer timer;
	private boolean tiped;
	private int windowHeight;
	private int windowWidth;

	/**
	 * Static with a weak reference, so queued messages do not keep a finished activity alive; a
	 * cleared or destroyed activity is skipped.
	 */
	private static class TimeHandler extends Handler {
		private WeakReference<XQRoomActivity> reference;

		private TimeHandler(XQRoomActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (reference.get() != null && !reference.get().isDestroyed()) {
				reference.get().updateTimeAndDiamond();
			}
		}
	}

	/**
	 * Same weak-reference guard as TimeHandler, so checkToDialog() only runs on a live activity.
	 */
	private static class SpeakerHandler extends Handler {
		private WeakReference<XQRoomActivity> weakReference;

		private SpeakerHandler(XQRoomActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			XQRoomActivity activity = weakReference.get();
			if (activity != null && !activity.isDestroyed()) {
				activity.checkToDialog();
			}
		}
	}

	private Handler acChangeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (acList != null && acList.size() > 0) {
				acXAnimator.start();
				acYAnimator.start();
				// The index is advanced before the modulo, so with acType at 0 and three entries
				// the icons show as 1, 2, 0, 1 and so on.
				XQRoomActive active = acList.get(++acType % acList.size());
				ImageUtil.showImg(XQRoomActivity.this, "https://cdn.example/pic/bg/" + active.getIcon(), image_dan, false);
				// The next rotation is only scheduled while the list has entries, so an empty or
				// null list ends the loop.
				acChangeHandler.sendEmptyMessageDelayed(0, 5000);
			}
		}
	};
	private Handler eggHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			hitEgg();
		}
	};

	private Handler countHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// Decrement first, so a start value of 3 shows 2 and then 1, and the zero tick hides
			// the number and swaps the image.
			--countDown;
			if (countDown > 0) {
				// what 0 drives the left side and what 1 the right; both read and decrement the
				// one countDown field.
				switch (msg.what) {
					case 0:
						tv_jd_left.setText(String.format("%s", countDown));
						countHandler.sendEmptyMessageDelayed(0, 1000);
						break;
					case 1:
						tv_jd_right.setText(String.format("%s", countDown));
						countHandler.sendEmptyMessageDelayed(1, 1000);
						break;
				}
			} else {
				switch (msg.what) {
					case 0:
						tv_jd_left.setVisibility(View.GONE);
						ImageUtil.showImg(XQRoomActivity.this, R.drawable.icon_jd_left_ss, image_jd_left, false);
						break;
					case 1:
						tv_jd_right.setVisibility(View.GONE);
						ImageUtil.showImg(XQRoomActivity.this, R.drawable.icon_jd_right_ss, image_jd_right, false);
						break;
				}
			}
		}
	};

	TextView tv_task1, tv_task2;
	private boolean mIsExitAutoClickApp = false;// 自动点击app标志
	private int mClickSendCount = 0;
	private Map<String, Long> timeMap = new HashMap<>();

	private boolean mIsRefreshActive = false;
	private int mDurationTime = 60000;

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback, as
	 * Handler.Callback defines.
	 */
	private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
				case 111:{
					checkClickEvent();
				}
				break;
				case 112: {
					// 大型SVGA循环检查
					checkMoreSvga();
				}
				break;
				case 113: {
					// 循环刷新直播间列表
					getRoomList(1);
				}
				break;
				default:
					break;
			}

			return false;
		}
	}, XQRoomActivity.this);
	private int mBlackLeaveTime = 0;

	private ImageView image_jd_left, image_jd_right, image_dan;
	private Handler angelHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			checkAngelList();
		}
	};

	/**
	 * Ticks once a second while the formatted remaining time is non-empty; an empty string ends
	 * the loop and hides the tag.
	 */
	private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			String s = FormatUtil.formatLeftTime(Preference.getLong(XQRoomActivity.this, "key_new_user_time"));
			btn_apply_tag.setText(s);
			if (FormatUtil.isNotEmpty(s)) {
				inviteCountDownHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				checkApplyTag(false);
			}
		}
	};

	private int mWeLoverCount = 0;
	private int mPlayAnimCount = 2;
	private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

	// 没有爱心时每分钟随机弹出壁咚礼物弹窗，只弹一次
	private Handler bdHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// Runs only while the stored diamond count is exactly 0 and the dialog has not been
			// shown by this instance.
			if (Preference.getInt(XQRoomActivity.this, "diamond") == 0 && !bdShowed) {
				// nextInt(10) gives 0 to 9, so each minute has a 1-in-10 chance of opening the
				// dialog.
				if (new Random().nextInt(10) != 5) {
					if (bdHandler != null) {
						// Pending messages are cleared before rescheduling, so at most one check
						// is ever queued.
						bdHandler.removeCallbacksAndMessages(null);
						bdHandler.sendEmptyMessageDelayed(0, 60000);
					}
				} else {
					if (bdHandler != null) {
						bdHandler.removeCallbacksAndMessages(null);
					}
					// Set before the dialog is built, so even if the activity is gone the dialog
					// is not offered again by this instance.
					bdShowed = true;
					if (bdDialog == null) {
						bdDialog = new BDDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
					}
					long t = Preference.getLong(XQRoomActivity.this, "new_bie_time");
					// A positive day count between now and "new_bie_time" gives 0, which is sent
					// as "2"; zero or fewer days gives 1, sent as "1".
					int userType = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(t)) > 0 ? 0 : 1;
					userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1027000000000", "壁咚礼物", null, Preference.getInt(XQRoomActivity.this, "userGender") + "", userType != 0 ? "1" : "2"));
					// The trace above is still sent when the activity is already destroyed; only
					// the dialog setup is skipped.
					if (isDestroyed()) {
						return;
					}
					bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
						@Override
						public void onConfirm(int action) {
							if (isDestroyed()) {
								return;
							}
							// With at least one diamond the gift goes to the user at index 0 using
							// money type 107.
							if (Preference.getInt(XQRoomActivity.this, "diamond") >= 1) {
								bdDialog.dismiss();
								GIFTUSERINDEX = 0;
								mMoneyType = 107;
								sendGift(bdGift, false);
							} else {
								ToastUtil.show(XQRoomActivity.this, "爱心不足");
								userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
									@Override
									public void onConfirm(Object action) {
										if (action instanceof Charge) {
											Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
											// Marks this purchase as coming from the wall-press
											// dialog so postDot() reports the recharge once.
											fromBD = true;
											Charge charge = (Charge) action;
											goodsCount = charge.getDiamond();
											goodsPrice = charge.getPrice();
											Map<String, Object> map = new HashMap<>();
											map.put("goodsId", charge.getId());
											map.put("goodsType", "diamond");
											map.put("source", 107);
											// Charge type 0 creates a regular order and 1 an
											// Alipay order; any other type creates nothing.
											switch (charge.getChargeType()) {
												case 0:
													userPresenter.createOrder(map);
													break;
												case 1:
													userPresenter.createAliOrder(map);
													break;
											}
										}
									}
								});
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Clears the flag before tracing, so each wall-press recharge is reported at most once.
	 */
	private void postDot() {
		if (this.fromBD) {
			this.fromBD = false;
			long t = Preference.getLong(this, "new_bie_time");
			int userType = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(t)) > 0 ? 0 : 1;
			this.userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000", "壁咚礼物-充值", null, Preference.getInt(this, "userGender") + "", userType != 0 ? "1" : "2"));
		}
	}
	/**
	 * No roomName extra is written here, so parseIntent() reads it back as null.
	 */
	public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited) {
		Intent intent = new Intent(context, XQRoomActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("roomType", roomType);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("isInvited", isInvited);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited, String roomName) {
		Intent intent = new Intent(context, XQRoomActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("roomName", roomName);
		intent.putExtra("roomType", roomType);
		intent.putExtra("isOwner", isOwner);
		intent.putExtra("isInvited", isInvited);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		rid = getIntent().getStringExtra("rid");
		roomType = getIntent().getStringExtra("roomType");
		roomName = getIntent().getStringExtra("roomName");
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		isInvited = getIntent().getBooleanExtra("isInvited", false);
		fromNotification = getIntent().getBooleanExtra("fromNotification", false);
		// The wake-up trace is skipped when the presenter does not exist yet.
		if (fromNotification && userPresenter != null) {
			userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
		}
		removeNotification();
	}

	@Override
	protected void setFitsSystemWindows(boolean isImmersion) {
		// Always passes false, whatever isImmersion the caller gives.
		super.setFitsSystemWindows(false);
	}
	@Override
	public void parseIntent() {
		rid = getIntent().getStringExtra("rid");
		roomType = getIntent().getStringExtra("roomType");
		roomName = getIntent().getStringExtra("roomName");
		isOwner = getIntent().getBooleanExtra("isOwner", false);
		isInvited = getIntent().getBooleanExtra("isInvited", false);
		fromNotification = getIntent().getBooleanExtra("fromNotification", false);
	}

	private int mTotalStreamCount = 0;

	/**
	 * 支付宝支付结果
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// msg.obj must be a Map<String, String>; the cast is unchecked.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 支付成功
						if (FormatUtil.isNotEmpty(orderId))
							userPresenter.getAliPayedResult(orderId);
					} else {
						// Every status other than "9000" shows this toast, not just a cancel by
						// the user.
						ToastUtil.show(XQRoomActivity.this, "取消支付");
					}
					break;
			}
		}
	};

	private Handler specialHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					showSpecialGift();
					break;
				case 1:
					hideGift();
					break;
				case 2:
					layout_special_gift.setVisibility(View.GONE);
					break;
			}
		}
	};
	/**
	 * Any message re-enables sending the update info; the flag starts as true.
	 */
	private Handler mUpdateActiveHanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isSendUpdateInfo = true;
		}
	};

	/**
	 * Any message finishes the activity, whatever its what value.
	 */
	private Handler mDjsTimeOutHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};
	private boolean mIsVersionUpdate = false; // 是否版本更新后

}
