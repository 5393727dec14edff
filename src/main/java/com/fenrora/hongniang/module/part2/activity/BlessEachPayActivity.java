/*
 * Lets the user pay for one of four blessing tiers on a lamp, see the drawn lot, and share it. A
 * tier tap in onClick sets blessType, and payBless checks the locally cached diamond balance. It
 * then opens a top-up flow, a confirm dialog, an invite share, or calls startBless. startBless
 * sends a socket request, and BlessHandler reposts the reply on EventBus; onEvent updates the
 * lamp, fills the lot and share cards, deducts the cached balance and plays the SVGA animation,
 * whose end reveals the success panel. Top-ups run through UserPresenter callbacks in success,
 * with Alipay results returning on mHandler and WeChat Pay results checked from onEvent.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.BlessResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the UserPresenter's view: success receives results keyed by request code and failed
 * shows the error text as a toast.
 */
public class BlessEachPayActivity extends BaseActivity implements View.OnClickListener,
    UserView {
  /**
   * iv_type1..4 are the selection markers for the four tiers, and only one is visible after a tier
   * tap. The layout_ fields are the overlay panels for the shake animation, the success message,
   * the off-screen share card and the drawn lot.
   */
  private View iv_type1, iv_type2, iv_type3, iv_type4, layout_bless_success, layout_anim, layout_share, layout_bless_qian;
  private TextView tv_bless_pay, tv_invite, tv_bless_success;
  private ImageView iv_share_code, iv_bless_light;
  /**
   * eachType picks the lamp kind and the request "type", and blessType is the chosen tier from 0
   * to 3. blessType starts at 0, so pressing pay before any tier tap charges tier 0. goodsCount
   * holds the diamonds of the top-up in progress, and success adds it to the balance.
   */
  private int eachType, inviteCount, blessType, goodsCount;
  /**
   * Whether the lamp shows its lit image; it is set from the intent and again on a successful
   * blessing.
   */
  private boolean lighted;
  private SVGAImageView iv_svga;
  private SVGAParser parser;
  private ObjectAnimator blessAnimator;
  private AnimHandler animHandler;
  private TextView tv_share_name, tv_share_content, tv_qian_name, tv_qian_content;
  private AlertDialog confirmDialog;
  private UserPreferDialog userPreferDialog;
  private UserPresenter userPresenter;
  /**
   * Snapshot of the share card from shareToWX. It is read on an EventBus background thread by
   * onSaveEvent and recycled in onDestroy, and both lock on the activity.
   */
  private Bitmap bmp;
  private ArrayList<Share> shareList;
  /**
   * orderId is the last created order; the payment-result queries after WeChat or Alipay payment
   * read it. goodsPrice is the price of the chosen charge item.
   */
  private String orderId, goodsPrice;

  /**
   * The extra keys must match the ones parseIntent reads, or the screen falls back to its
   * defaults.
   */
  public static void startActivity(Context context, int eachType, int inviteCount, boolean lighted) {
    Intent intent = new Intent(context, BlessEachPayActivity.class);
    intent.putExtra("eachType", eachType);
    intent.putExtra("inviteCount", inviteCount);
    intent.putExtra("lighted", lighted);
    context.startActivity(intent);
  }

  @Override
  public int layoutResId() {
    return R.layout.activity_bless_each_pay;
  }

  @Override
  protected void setFitsSystemWindows(boolean fitsSystemWindows) {
    // Ignores the argument and always passes false, so the layout draws under the system bars.
    super.setFitsSystemWindows(false);
  }

  /**
   * Dispatches presenter results by request code. Each branch also checks the object's type, so a
   * result of another type under the same code is ignored.
   */
  @Override
  public void success(int what, Object obj) {
    switch (what) {
      case GET_SHARE_CODE:
        if (obj instanceof ResponseBody) {
          ResponseBody body = (ResponseBody) obj;
          try {
            // The body is Base64 text of an image, decoded to bytes that Glide loads as a circle.
            // Any exception here leaves the code image empty, and the body can be read with
            // string() only once.
            byte[] bytes = Base64.decode(body.string(), Base64.DEFAULT);
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(bytes).apply(options).into(iv_share_code);
          } catch (Exception e) {

          }
        }
        break;
      case 10071:
        if (obj instanceof OrderCreateResponse) {
          pay((OrderCreateResponse) obj);
        }
        break;
      case 10072:
        if (obj instanceof OrderPayedResponse) {
          // Adds the bought diamonds to the cached balance, e.g. a balance of 500 plus a
          // goodsCount of 600 is saved as 1100.
          Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + goodsCount);
          postDot();
          ToastUtil.show(this, "充值成功");
        }
        break;
      case 10073:
        if (obj instanceof OrderCreateAliResponse) {
          aliPay((OrderCreateAliResponse) obj);
        }
        break;
    }
  }

  /**
   * Builds charge-event parameters from the channel, the stored user id and goodsPrice. The "from"
   * key is added only when the stored value is non-empty.
   */
  private void postDot() {
    Map<String, String> params2 = new HashMap<>();
    params2.put("type", "charge");
    params2.put("channel", DeviceUtil.getChannel(this));
    params2.put("uid", Preference.getString(BlessEachPayActivity.this, "userId"));
    if (FormatUtil.isNotEmpty(Preference.getString(BlessEachPayActivity.this, "from"))) {
      params2.put("from", Preference.getString(BlessEachPayActivity.this, "from"));
    }
    params2.put("amount", goodsPrice);
  }

  /**
   * Runs on an EventBus background thread after shareToWX posts EVENT_SHARE_CODE_DATA, and writes
   * bmp as a PNG under a fixed folder in external storage. The method is synchronized on the
   * activity, like the block in onDestroy, so bmp cannot be recycled in the middle of a compress.
   * Success posts an event that onEvent turns into a toast on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public synchronized void onSaveEvent(CustomEvent event) {
    if (event.getType() == CustomEvent.EVENT_SHARE_CODE_DATA) {
      if (bmp != null) {
        try {
          String wx_dir = String.format("%s%s%s%s%s%s%s",
              Environment.getExternalStorageDirectory().getAbsolutePath(),
              File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
          File tencent = new File(wx_dir);
          if (!tencent.exists()) {
            tencent.mkdirs();
          }
          // Names the file by the current millisecond. An older file with the same name is deleted
          // before writing.
          File file = new File(tencent.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
          if (file.exists()) {
            file.delete();
          }
          FileOutputStream outputStream = new FileOutputStream(file);
          try {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
          } finally {
            // Closes the stream even when compress throws; the exception then goes to the catch
            // and is only logged.
            outputStream.close();
          }
          EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE));
        } catch (Exception e) {
          Log.d(TAG, "onSaveEvent: "+e.getMessage());
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void failed(String error) {
    ToastUtil.show(this, error);
  }

  @Override
  protected void onDestroy() {
    // Takes the same lock as onSaveEvent, so a save in progress finishes before the bitmap is
    // recycled.
    synchronized (this) {
      if (bmp != null) {
        bmp.recycle();
        bmp = null;
      }
    }
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    // The Alipay thread reads mHandler and skips sending when it is null, so a payment result that
    // arrives after this point is dropped.
    mHandler = null;
    blessAnimator.cancel();
    // Drops a pending showResult message, so the lot card is not shown on a destroyed screen.
    animHandler.removeCallbacksAndMessages(null);
    userPresenter.detachView();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void initView() {
    userPresenter = new UserPresenter();
    userPresenter.attachView(this);
    EventBus.getDefault().register(this);
    animHandler = new AnimHandler(this);
    layout_anim = findViewById(R.id.layout_anim);
    // Thirteen rotation keyframes form 12 segments, and 3000 ms / 12 = 250 ms each, giving three
    // full swings of 8 degrees either way. The 3000 ms matches the delay animHandler uses before
    // showResult.
    blessAnimator = ObjectAnimator.ofFloat(findViewById(R.id.ic_bless_anim), "rotation", 0, 8, 0, -8, 0, 8,
        0, -8, 0, 8, 0, -8, 0);
    blessAnimator.setInterpolator(new LinearInterpolator());
    blessAnimator.setDuration(3000);
    ImageView iv_bless_part1 = findViewById(R.id.iv_bless_part1);
    ImageView iv_bless_part2 = findViewById(R.id.iv_bless_part2);
    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_lightToast_woodBg.png", iv_bless_part1, false);
    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_lightToast_bg.png", iv_bless_part2, false);
    // Requests the share code early, so the QR image on the share card is loaded before the user
    // shares; the result arrives in success under GET_SHARE_CODE.
    userPresenter.getShareCode();
    iv_bless_light = findViewById(R.id.iv_bless_light);
    ImageView iv_bless_success_bg = findViewById(R.id.iv_bless_success_bg);
    ImageView iv_bless_qian = findViewById(R.id.iv_bless_qian);
    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_lightToast_success1.png", iv_bless_success_bg, false);
    ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_sign_signBg.png", iv_bless_qian, false);
    View layout_header = findViewById(R.id.layout_header);
    View header_back = findViewById(R.id.header_back);
    TextView header_title = findViewById(R.id.header_title);
    layout_header.setBackgroundColor(Color.WHITE);
    header_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    // Only eachType 0, 1 and 3 have their own title and lit image. Any other value, 2 included,
    // uses the default branch. Every kind shows the same unlit image when lighted is false.
    switch (eachType) {
      case 0:
        header_title.setText("祈福武汉");
        if (lighted) {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_safe_on1.png", iv_bless_light, false);
        } else {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light, false);
        }
        break;
      case 1:
        header_title.setText("祈福中国");
        if (lighted) {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_cause_on.png", iv_bless_light, false);
        } else {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light, false);
        }
        break;
      case 3:
        header_title.setText("招财灯");
        if (lighted) {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_money_on.png", iv_bless_light, false);
        } else {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light, false);
        }
        break;
      default:
        header_title.setText("姻缘灯");
        if (lighted) {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_marriage_on.png", iv_bless_light, false);
        } else {
          ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_light_isOff.png", iv_bless_light, false);
        }
        break;
    }
    View layout_bless1 = findViewById(R.id.layout_bless1);
    View layout_bless2 = findViewById(R.id.layout_bless2);
    View layout_bless3 = findViewById(R.id.layout_bless3);
    View layout_bless4 = findViewById(R.id.layout_bless4);
    iv_type1 = findViewById(R.id.iv_type1);
    iv_type2 = findViewById(R.id.iv_type2);
    iv_type3 = findViewById(R.id.iv_type3);
    iv_type4 = findViewById(R.id.iv_type4);
    tv_bless_pay = findViewById(R.id.tv_bless_pay);
    tv_invite = findViewById(R.id.tv_invite);
    layout_bless1.setOnClickListener(this);
    layout_bless2.setOnClickListener(this);
    layout_bless3.setOnClickListener(this);
    layout_bless4.setOnClickListener(this);
    tv_bless_pay.setOnClickListener(this);
    tv_invite.setText(String.format("已邀请%s人", inviteCount));
    iv_svga = findViewById(R.id.iv_svga);
    layout_bless_success = findViewById(R.id.layout_bless_success);
    TextView tv_bless_num = findViewById(R.id.tv_bless_num);
    tv_bless_success = findViewById(R.id.tv_bless_success);
    View iv_bless_success_close = findViewById(R.id.iv_bless_success_close);
    View iv_bless_success_qian = findViewById(R.id.iv_bless_success_qian);
    // setOnClickListener makes a view clickable even with a null listener, so these overlays take
    // taps and keep them from reaching the tier buttons beneath.
    iv_svga.setOnClickListener(null);
    layout_bless_success.setOnClickListener(null);
    iv_bless_success_close.setOnClickListener(this);
    iv_bless_success_qian.setOnClickListener(this);
    // The "people have drawn a lot" count comes only from the cached preference and is not
    // refreshed on this screen.
    tv_bless_num.setText(String.format("%s人已求签", Preference.getInt(this, "key_bless_num")));
    layout_share = findViewById(R.id.layout_share);
    ImageView iv_share_bg = findViewById(R.id.iv_share_bg);
    tv_share_name = findViewById(R.id.tv_share_name);
    tv_share_content = findViewById(R.id.tv_share_content);
    iv_share_code = findViewById(R.id.iv_share_code);
    ImageUtil.showImg(this, R.drawable.ic_share_bg_qian, iv_share_bg, false);
    // fit the share card into the screen at the 750x1334 design ratio
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    int screenHeight = metrics.heightPixels;
    int screenWidth = metrics.widthPixels;
    int newHeight, newWidth;
    if (screenHeight * 1.0f / screenWidth * 1.0f < 1334 * 1.0f / 750) {
      newWidth = (int) (screenHeight / (1334 * 1.0f / 750) + 0.5f);
      newHeight = screenHeight;
    } else {
      newWidth = screenWidth;
      newHeight = (int) (screenWidth * (1334 * 1.0f / 750) + 0.5f);
    }
    float baseWidth = 750f;
    float baseHeight = 1334f;
    // Converts design pixels to screen pixels. With a card width of 1080 the ratio is 1.44, so the
    // 182 px code becomes 262 px wide and the 48 px name text becomes 69.12 px.
    float widthRatio = newWidth / baseWidth;
    float heightRatio = newHeight / baseHeight;
    ConstraintLayout.LayoutParams layout_share_params = new ConstraintLayout.LayoutParams(newWidth, newHeight);
    ConstraintLayout.LayoutParams iv_share_bg_params = (ConstraintLayout.LayoutParams) iv_share_bg.getLayoutParams();
    ConstraintLayout.LayoutParams iv_share_code_params = (ConstraintLayout.LayoutParams) iv_share_code.getLayoutParams();
    ConstraintLayout.LayoutParams tv_share_name_params = (ConstraintLayout.LayoutParams) tv_share_name.getLayoutParams();
    ConstraintLayout.LayoutParams tv_share_content_params = (ConstraintLayout.LayoutParams) tv_share_content.getLayoutParams();
    iv_share_code_params.leftMargin = (int) (146 * widthRatio);
    iv_share_code_params.bottomMargin = (int) (126 * heightRatio);
    iv_share_code_params.width = (int) (182 * widthRatio);
    iv_share_code_params.height = (int) (182 * heightRatio);
    tv_share_name_params.topMargin = (int) (526 * heightRatio);
    tv_share_content_params.leftMargin = (int) (240 * widthRatio);
    tv_share_content_params.rightMargin = (int) (240 * widthRatio);
    tv_share_content_params.topMargin = (int) (30 * heightRatio);
    iv_share_bg_params.width = newWidth;
    iv_share_bg_params.height = newHeight;
    iv_share_bg.setLayoutParams(iv_share_bg_params);
    layout_share.setLayoutParams(layout_share_params);
    iv_share_code.setLayoutParams(iv_share_code_params);
    tv_share_name.setLayoutParams(tv_share_name_params);
    tv_share_content.setLayoutParams(tv_share_content_params);
    // The sizes are in raw pixels, so the text scales with the card and ignores the user's
    // font-size setting.
    tv_share_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * widthRatio);
    tv_share_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * widthRatio);
    layout_bless_qian = findViewById(R.id.layout_bless_qian);
    tv_qian_name = findViewById(R.id.tv_qian_name);
    tv_qian_content = findViewById(R.id.tv_qian_content);
    layout_bless_qian.setOnClickListener(null);
    ImageView iv_bless_qian_save_share = findViewById(R.id.iv_bless_qian_save_share);
    ImageView iv_bless_qian_close = findViewById(R.id.iv_bless_qian_close);
    iv_bless_qian_save_share.setOnClickListener(this);
    iv_bless_qian_close.setOnClickListener(this);
    // Only onFinished acts: it swaps the finished animation for the success panel. The other
    // callbacks are no-ops.
    iv_svga.setCallback(new SVGACallback() {
      @Override
      public void onPause() {

      }

      @Override
      public void onFinished() {
        iv_svga.setVisibility(View.GONE);
        layout_bless_success.setVisibility(View.VISIBLE);
      }

      @Override
      public void onRepeat() {

      }

      @Override
      public void onStep(int i, double v) {

      }
    });
  }

  /**
   * Runs 3000 ms after the "draw a lot" tap through animHandler. It stops the shake, hides the
   * animation overlay and shows the lot card.
   */
  private void showResult() {
    blessAnimator.cancel();
    layout_anim.setVisibility(View.GONE);
    layout_bless_qian.setVisibility(View.VISIBLE);
  }

  /**
   * Holds the activity weakly, so a delayed message does not keep a closed screen in memory. It is
   * built without a Looper in initView, so it uses the main thread's looper.
   */
  private static class AnimHandler extends Handler {
    private WeakReference<BlessEachPayActivity> weakReference;

    private AnimHandler(BlessEachPayActivity blessEachPayActivity) {
      weakReference = new WeakReference<>(blessEachPayActivity);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      // Skips the reveal when the activity has been collected or destroyed before the 3000 ms
      // delay ran out.
      if (weakReference.get() == null || weakReference.get().isDestroyed()) {
        return;
      }
      weakReference.get().showResult();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_bless_qian_close:
        layout_bless_qian.setVisibility(View.GONE);
        break;
      case R.id.iv_bless_qian_save_share:
        shareToWX();
        break;
      case R.id.iv_bless_success_close:
        layout_bless_success.setVisibility(View.GONE);
        break;
      // Starts the shake and schedules showResult with the same 3000 ms, so the lot card appears
      // just as the animation ends.
      case R.id.iv_bless_success_qian:
        layout_bless_success.setVisibility(View.GONE);
        layout_anim.setVisibility(View.VISIBLE);
        blessAnimator.start();
        animHandler.sendEmptyMessageDelayed(0, 3000);
        break;
      case R.id.layout_bless1:
        blessType = 0;
        iv_type1.setVisibility(View.VISIBLE);
        iv_type2.setVisibility(View.INVISIBLE);
        iv_type3.setVisibility(View.INVISIBLE);
        iv_type4.setVisibility(View.INVISIBLE);
        tv_bless_pay.setText("确认支付");
        break;
      case R.id.layout_bless2:
        blessType = 1;
        iv_type1.setVisibility(View.INVISIBLE);
        iv_type2.setVisibility(View.VISIBLE);
        iv_type3.setVisibility(View.INVISIBLE);
        iv_type4.setVisibility(View.INVISIBLE);
        tv_bless_pay.setText("确认支付");
        break;
      case R.id.layout_bless3:
        blessType = 2;
        iv_type1.setVisibility(View.INVISIBLE);
        iv_type2.setVisibility(View.INVISIBLE);
        iv_type3.setVisibility(View.VISIBLE);
        iv_type4.setVisibility(View.INVISIBLE);
        tv_bless_pay.setText("确认支付");
        break;
      case R.id.layout_bless4:
        blessType = 3;
        iv_type1.setVisibility(View.INVISIBLE);
        iv_type2.setVisibility(View.INVISIBLE);
        iv_type3.setVisibility(View.INVISIBLE);
        iv_type4.setVisibility(View.VISIBLE);
        // Tier 3 is free but needs at least 3 invites, matching the inviteCount < 3 check in
        // payBless. Below that the button invites instead of paying.
        if (inviteCount > 2) {
          tv_bless_pay.setText("确认支付");
        } else {
          tv_bless_pay.setText("立即邀请");
        }
        break;
      case R.id.tv_bless_pay:
        payBless();
        break;
    }
  }

  /**
   * Builds the dialog once and reuses it, changing only the message. payBless reaches this only
   * for tiers 0 and 1, and the Yes button calls startBless.
   */
  private void showConfirmDialog() {
    if (confirmDialog == null) {
      confirmDialog = new AlertDialog.Builder(this).setTitle("确认支付").setPositiveButton("是", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (confirmDialog != null) {
            confirmDialog.dismiss();
          }
          startBless();
        }
      }).setNegativeButton("否", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (confirmDialog != null) {
            confirmDialog.dismiss();
          }
        }
      }).create();
    }
    switch (blessType) {
      case 0:
        confirmDialog.setMessage("1999爱心点亮");
        break;
      case 1:
        confirmDialog.setMessage("999爱心点亮");
        break;
    }
    confirmDialog.show();
  }

  /**
   * Attaches the charge callback to userPreferDialog and does nothing when that dialog is null;
   * payBless creates it first.
   */
  private void showChargeDialog() {
    if (userPreferDialog != null) {
      userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
        @Override
        public void onConfirm(Object obj) {
          if (obj instanceof Charge) {
            Log.d(TAG, "onConfirm:Charge== " + obj.toString());
            Charge charge = (Charge) obj;
            // Keeps the chosen amount and price on the activity, because the payment confirmation
            // in success and the charge event read them later.
            goodsCount = charge.getDiamond();
            goodsPrice = charge.getPrice();
            Map<String, Object> map = new HashMap<>();
            map.put("goodsId", charge.getId());
            map.put("goodsType", "diamond");
            map.put("source", 1);
            // chargeType 0 creates a WeChat Pay order and 1 an Alipay order; other values create
            // nothing. success then sends the created order to pay or aliPay by its response type.
            switch (charge.getChargeType()) {
              case 0:
                userPresenter.createOrder2(map);
                break;
              case 1:
                userPresenter.createAliOrder2(map);
                break;
            }
          }
        }
      });
    }
  }

  /**
   * Checks the cached balance against the tier cost: 1999, 999 and 99 for tiers 0 to 2. A balance
   * equal to the cost passes, e.g. 999 on tier 1 opens the confirm dialog. Tier 2 skips
   * confirmation and tier 3 needs invites, not diamonds.
   */
  private void payBless() {
    // A stored end-of-event flag blocks every tier before any balance check.
    if (Preference.getBoolean(this, "key_bless_end")) {
      ToastUtil.show(this, "活动已结束");
      return;
    }
    switch (blessType) {
      case 0:
        if (Preference.getInt(this, "diamond") < 1999) {
          ToastUtil.show(this, "爱心不足");
          if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
          }
          showChargeDialog();
        } else {
          showConfirmDialog();
        }
        break;
      case 1:
        if (Preference.getInt(this, "diamond") < 999) {
          ToastUtil.show(this, "爱心不足");
          if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
          }
          showChargeDialog();
        } else {
          showConfirmDialog();
        }
        break;
      case 2:
        if (Preference.getInt(this, "diamond") < 99) {
          ToastUtil.show(this, "爱心不足");
          if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
          }
          showChargeDialog();
        } else {
          startBless();
        }
        break;
      case 3:
        if (inviteCount < 3) {
          shareToMiniWX();
        } else {
          startBless();
        }
        break;
    }
  }

  private static final String TAG = "BlessEachPayActivity";
  /**
   * The message "what" value that aliPay's thread uses to hand the Alipay result to mHandler.
   */
  private static final int SDK_PAY_FLAG = 1;

  /**
   * Fills a WeChat PayReq from the server-signed order fields and sends it to the WeChat app. The
   * result does not return here; onEvent's 19998 case later queries the order stored in orderId.
   */
  private void pay(OrderCreateResponse order) {
    IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    api.registerApp("WX_APP_ID_PLACEHOLDER");
    Log.d(TAG, "pay: " + order.toString());
    orderId = order.getOrderId();
    PayReq request = new PayReq();
    request.appId = order.getAppid();
    request.partnerId = order.getPartnerid();
    request.prepayId = order.getPrepayid();
    request.packageValue = order.getPackagevalue();
    request.nonceStr = order.getNoncestr();
    request.timeStamp = order.getTimestamp();
    request.sign = order.getPaySign();
    api.sendReq(request);
    // Stores a flag after the pay request is sent.
    Preference.saveBoolean(this, "pay_special", true);
  }

  /**
   * Bound to the main looper, so the Alipay result that aliPay's thread posts is handled on the UI
   * thread.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @SuppressWarnings("unused")
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          @SuppressWarnings("unchecked")
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          String resultInfo = payResult.getResult();
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            // A 9000 status only starts a server check of the order. The balance is changed later,
            // in success, once that check returns an OrderPayedResponse.
            if(FormatUtil.isNotEmpty(orderId)){
              userPresenter.getAliPayedResult3(orderId);
            }
          } else {
            // Every status other than 9000, failures included, shows the same cancel toast.
            ToastUtil.show(BlessEachPayActivity.this, "取消支付");
          }
          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread and returns
   * its result map through mHandler.
   */
  private void aliPay(OrderCreateAliResponse order) {
    Log.d(TAG, "pay: " + order.toString());
    orderId = order.getOrderId();
    final String orderInfo = order.getOrderInfo();
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(BlessEachPayActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        // Copies mHandler into a local first, because onDestroy may set the field to null between
        // the null check and the send.
        Handler handler = mHandler;
        if (handler != null) {
          handler.sendMessage(msg);
        }
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * Runs on the main thread and handles socket reconnect state, save confirmation, a blessing
   * reply and the WeChat payment return code.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CustomEvent event) {
    switch (event.getType()) {
      case CustomEvent.EVENT_RECONNECT_FAILED:
        if (!alertDialog.isShowing()) {
          alertDialog.show();
        }
        break;
      case CustomEvent.EVENT_ROOM_RELOGIN:
        if (alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        break;
      case CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE:
        String wx_dir = String.format("%s%s%s%s%s%s%s",
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
        File file = new File(wx_dir);
        // Shows the toast only when the save folder exists.
        if (file.exists()) {
          String tip = String.format("图片已保存至%s", file.getAbsolutePath());
          ToastUtil.show(this, tip);
        }
        break;
      case CustomEvent.EVENT_BLESS_SUCCESS:
        lighted = true;
        switch (eachType) {
          case 0:
            ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_safe_on.png", iv_bless_light, false);
            break;
          case 1:
            ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_cause_on.png", iv_bless_light, false);
            break;
          case 3:
            ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_money_on.png", iv_bless_light, false);
            break;
          default:
            ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_marriage_on.png", iv_bless_light, false);
            break;
        }
        // Reads the balance before the deduction below, so the tier cost is subtracted from the
        // current cached value.
        int diamond = Preference.getInt(this, "diamond");
        PomeloMessage.Message message = event.getMessage();
        BlessResponse response = new Gson().fromJson(message.getBodyJson().toString(), BlessResponse.class);
        tv_qian_name.setText(response.getName());
        tv_qian_content.setText(response.getContent());
        tv_share_name.setText(response.getName());
        tv_share_content.setText(response.getContent());
        // Only the invite tier takes a new invite count from the server reply and passes it on in
        // the refresh event. The button then goes back to the invite prompt.
        if (blessType == 3) {
          inviteCount = response.getInviteCount();
          tv_invite.setText(String.format("已邀请%s人", inviteCount));
          tv_bless_pay.setText("立即邀请");
          EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLESS_SUCCESS_REFRESH, inviteCount));
        } else {
          EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLESS_SUCCESS_REFRESH2));
        }
        //展示祈福成功
        StringBuilder content = new StringBuilder();
        switch (eachType) {
          case 0:
            content.append("祈福武汉 x");
            break;
          case 1:
            content.append("祈福中国 x");
            break;
          case 3:
            content.append("招财灯 x");
            break;
          default:
            content.append("姻缘灯 x");
            break;
        }
        // Deducts the tier cost locally, e.g. a balance of 2500 on tier 0 becomes 501. The invite
        // tier shows "1 day" and deducts nothing.
        switch (blessType) {
          case 0:
            content.append("365天");
            diamond = diamond - 1999;
            Preference.saveInt(this, "diamond", diamond);
            break;
          case 1:
            content.append("30天");
            diamond = diamond - 999;
            Preference.saveInt(this, "diamond", diamond);
            break;
          case 2:
            content.append("1天");
            diamond = diamond - 99;
            Preference.saveInt(this, "diamond", diamond);
            break;
          default:
            content.append("1天");
            break;
        }
        tv_bless_success.setText(content.toString());
        // The success text is set before the animation starts, so it is ready when onFinished
        // shows the panel.
        showAnim();
        break;
      case 19998:
        if(FormatUtil.isNotEmpty(orderId)){
          // Queries the WeChat Pay order created in pay, and only when one has been stored.
          userPresenter.getPayedResult2(orderId);
        }
        break;
    }
  }

  /**
   * Maps eachType to the server "type" (0→5, 1→6, 2→1, 3→2) and the tier to its diamond cost. For
   * example, eachType 1 on tier 2 sends {"type":6,"diamond":99}. Any other eachType sends no
   * "type" key. Exceptions from building the JSON are ignored and no request is sent.
   */
  private void startBless() {
    try {
      JSONObject jo = new JSONObject();
      switch (eachType) {
        case 0:
          jo.put("type", 5);
          break;
        case 1:
          jo.put("type", 6);
          break;
        case 2:
          jo.put("type", 1);
          break;
        case 3:
          jo.put("type", 2);
          break;
      }
      switch (blessType) {
        case 0:
          jo.put("diamond", 1999);
          break;
        case 1:
          jo.put("diamond", 999);
          break;
        case 2:
          jo.put("diamond", 99);
          break;
        case 3:
          jo.put("diamond", 0);
          break;
      }
      Log.d(TAG, "startBless: "+jo.toString());
      // The reply goes to BlessHandler, which holds this screen only weakly.
      XQApplication.getClient().request("hall.hallHandler.bless", jo.toString(), new BlessHandler(this));
    } catch (Exception e) {

    }
  }

  /**
   * Turns a socket reply into an EventBus event. Error 0 posts EVENT_BLESS_SUCCESS carrying the
   * raw message, and onEvent parses it on the main thread. Any other code posts a socket error
   * with the parsed text.
   */
  private static class BlessHandler implements OnDataHandler {
    private WeakReference<BlessEachPayActivity> weakReference;

    private BlessHandler(BlessEachPayActivity blessEachPayActivity) {
      weakReference = new WeakReference<>(blessEachPayActivity);
    }

    @Override
    public void onData(PomeloMessage.Message data) {
      if (weakReference.get() == null || weakReference.get().isDestroyed()) {
        return;
      }
      BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
      if (response.getError() == 0) {
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLESS_SUCCESS, data));
      } else {
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
      }
    }
  }

  /**
   * Creates the parser on first use and decodes the asset asynchronously. On a decode error the
   * view is hidden, and since onFinished never runs, the success panel stays hidden.
   */
  private void showAnim() {
    if (parser == null) {
      parser = new SVGAParser(this);
    }
    parser.decodeFromAssets("bless_light.svga", new SVGAParser.ParseCompletion() {
      @Override
      public void onComplete(SVGAVideoEntity svgaVideoEntity) {
        iv_svga.setVisibility(View.VISIBLE);
        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
        iv_svga.setImageDrawable(drawable);
        iv_svga.startAnimation();
      }

      @Override
      public void onError() {
        iv_svga.setVisibility(View.GONE);
      }
    }, new SVGAParser.PlayCallback() {
      @Override
      public void onPlay(List<? extends File> list) {

      }
    });
  }

  @Override
  public void parseIntent() {
    // Missing extras fall back to eachType 0, no invites and an unlit lamp.
    eachType = getIntent().getIntExtra("eachType", 0);
    inviteCount = getIntent().getIntExtra("inviteCount", 0);
    lighted = getIntent().getBooleanExtra("lighted", false);
  }

  public void shareToMiniWX() {
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    if (!iwxapi.isWXAppInstalled()) {
      ToastUtil.show(this, "请先安装微信客户端");
      return;
    }
    // Uses the app-wide share list when present, and otherwise parses the bundled raw list into
    // this activity's field only.
    if (XQApplication.shareList == null) {
      parseShare();
    } else {
      shareList = XQApplication.shareList;
    }
    // Picks a random share entry, loads its avatar image, and passes both to share in the loader's
    // callback.
    Share share = shareList.get(new Random().nextInt(shareList.size()));
    ImageTask imageTask = new ImageTask("https://cdn.example/pic/avatar/" + share.getImg(), new ImageTask.ImageLoadListener() {
      @Override
      public void onImageLoaded(Bitmap bitmap) {
        share(share, bitmap);
      }
    });
    imageTask.execute();
  }

  private void parseShare() {
    try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
      // Sizes the buffer by available() and reads the whole raw JSON array in one call. Each
      // element is converted to a Share through Gson.
      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      String s = new String(buffer);
      JSONArray jsonArray = new JSONArray(s);
      Gson gson = new Gson();
      shareList = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        Object object = jsonArray.get(i);
        Share share = gson.fromJson(object.toString(), Share.class);
        shareList.add(share);
      }
    } catch (Exception e) {

    }
  }

  /**
   * A failed image load drops the share without feedback. The source bitmap, when it is a
   * separate object, is recycled after scaling to the 300x240 thumbnail and must not be used again.
   */
  private void share(Share share, Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
    miniProgramObject.webpageUrl = "http://www.qq.com";
    miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    miniProgramObject.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
    // The mini-program path carries the stored invite code and the chosen share id as query
    // parameters.
    miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + share.getId();
    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
    msg.title = share.getContent();
    //处理图片
    Bitmap result = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
    if (result != bitmap) {
      bitmap.recycle();
    }
    byte[] bytes = FileUtil.parseBmpToBytes(result);
    msg.thumbData = bytes;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current millisecond gives each request its own transaction string.
    req.transaction = System.currentTimeMillis() + "";
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneSession;
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    iwxapi.sendReq(req);
    // Clears the stored share tag once the request is sent.
    Preference.saveString(this, "key_share_tag", "");
  }

  public void shareToWX() {
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    if (!iwxapi.isWXAppInstalled()) {
      ToastUtil.show(this, "请先安装微信客户端");
      return;
    }
    // Renders the share card at its laid-out size into an ARGB_8888 bitmap, 4 bytes per pixel,
    // e.g. about 8.3 MB for 1080x1920. The card is positioned by initView's scaling, so its size
    // follows the screen.
    bmp = Bitmap.createBitmap(layout_share.getWidth(), layout_share.getHeight(),
        Bitmap.Config.ARGB_8888);
    if (bmp == null) {
      return;
    }
    Canvas canvas = new Canvas(bmp);
    layout_share.draw(canvas);
    WXImageObject wxImageObject = new WXImageObject(bmp);
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = wxImageObject;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneSession;
    iwxapi.sendReq(req);
    // After the send, this event makes onSaveEvent write the same bitmap to storage on a
    // background thread.
    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA));
  }
}
