/*
 * Shows a bottom-anchored dialog whose layout depends on the type of object passed to
 * setDataAndEvent. A String opens a recharge picker, a MainPageResponse opens a user profile card,
 * an ActionApplyFriend opens a friend-application card, and any other type closes the dialog at
 * once. The charge and gift lists are parsed from app resources the first time they are needed and
 * kept in fields, so later calls on the same instance reuse them, selection state included. Each
 * choice is reported through the one OnClickEvent callback, with either the chosen Charge or a
 * CustomEvent carrying an id, and then the dialog dismisses itself.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChargeInDialogAdapter;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One instance can be shown again with different data. Each setDataAndEvent call inflates a fresh
 * layout, but the cached lists carry over between calls.
 */
public class UserPreferInCJDialog extends AlertDialog {

    private static final String TAG = "UserPreferDialog";
    private Context mContext;
    private ChargeInDialogAdapter adapter;

    public UserPreferInCJDialog(Context context) {
        this(context, 0);
    }

    public UserPreferInCJDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    /**
     * Callback for the dialog's confirming actions. The recharge view passes a Charge, and the
     * profile and friend views pass a CustomEvent, so implementations must check the runtime type.
     */
    public interface OnClickEvent {
        void onConfirm(Object data);
    }

    /**
     * Filled on first use by parseCharge and then kept. Selection flags set by the user persist
     * into the next recharge display on this instance.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Filled on first use by parseGift and used only to look up the gift named in a friend
     * application.
     */
    private ArrayList<Gift> giftList;

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Builds giftList from DataUtil's gift data, leaving out two ids. If the parse throws, the
     * list keeps whatever gifts were added before the failure and no error reaches the caller.
     */
    private void parseGift() {
        giftList = new ArrayList<>();
        try {
            for (Gift gift : DataUtil.parseAllGiftData(mContext)) {
                // Gifts with id 100 or 99 are skipped. A friend application naming either id
                // therefore finds no match later and shows no gift.
                if (gift.getId() == 100 || gift.getId() == 99)
                    continue;
                giftList.add(gift);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Reads the raw charge resource as one JSON array and maps each element to a Charge with Gson.
     * Any exception is swallowed, so chargeList may be left null or holding only the items read
     * before the failure.
     */
    private void parseCharge() {
        try (InputStream is = mContext.getResources().openRawResource(R.raw.charge)) {
            // Sizes the buffer from available() and reads the whole resource in a single read
            // call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String result = new String(buffer);
            JSONArray rootObject = new JSONArray(result);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < rootObject.length(); i++) {
                Charge charge = gson.fromJson(rootObject.get(i).toString(), Charge.class);
                // Pre-selects the second entry so confirm has a choice without a tap. With a
                // one-item array nothing is pre-selected, and confirm does nothing until an item
                // is tapped.
                if (i == 1)
                    charge.setSelected(true);
                chargeList.add(charge);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * 描述：设置数据及确认事件
     */
    public void setDataAndEvent(Object data, final OnClickEvent onClickEvent) {
        // Outside taps are ignored, so the dialog closes only through its own buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        // show() runs before any layout is set. Each branch's setContentView then replaces what
        // the dialog put up on showing, and the fallback branch can dismiss right after showing.
        show();
        if (data instanceof String) {
            // Parses only once per instance, so a second recharge display starts from the last
            // selection the user made rather than the default.
            if (chargeList == null)
                parseCharge();
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            View dialog_close = itemView.findViewById(R.id.dialog_close);
            TextView dialog_title = itemView.findViewById(R.id.dialog_title);
            final Button dialog_confirm = itemView.findViewById(R.id.dialog_confirm);
            final View dialog_pay_type1 = itemView.findViewById(R.id.dialog_pay_type1);
            final View dialog_pay_type2 = itemView.findViewById(R.id.dialog_pay_type2);
            final ImageView dialog_pay_tag1 = itemView.findViewById(R.id.dialog_pay_tag1);
            final ImageView dialog_pay_tag2 = itemView.findViewById(R.id.dialog_pay_tag2);

            // Starts with the second pay type highlighted, which matches tag 1 set on the confirm
            // button just below.
            dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
            dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
            dialog_pay_tag1.setVisibility(View.INVISIBLE);
            dialog_pay_tag2.setVisibility(View.VISIBLE);
            // The confirm button's tag records the chosen pay type: 0 for the first view, 1 for
            // the second. Confirm reads it back as the charge type.
            dialog_confirm.setTag(1);

            ImageView finalTv5 = itemView.findViewById(R.id.iv_pay_wx);
            ImageView finalTv6 = itemView.findViewById(R.id.iv_pay_zfb);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_wx, finalTv5, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_ali, finalTv6, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag1, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag2, false);

            dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_tag1.setVisibility(View.VISIBLE);
                    dialog_pay_tag2.setVisibility(View.INVISIBLE);
                    // Example: tapping the first pay type sets tag 0. Confirm then calls
                    // setChargeType(0) on the selected Charge before passing it on.
                    dialog_confirm.setTag(0);
                }
            });

            dialog_pay_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_tag1.setVisibility(View.INVISIBLE);
                    dialog_pay_tag2.setVisibility(View.VISIBLE);
                    dialog_confirm.setTag(1);
                }
            });
            // Tapping a grid item makes it the only selected charge, shows its price on the
            // confirm button, and redraws the whole grid so the old highlight clears.
            adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    // Clears every flag before setting one, so at most one charge is selected at a
                    // time.
                    for (int i = 0; i < chargeList.size(); i++)
                        chargeList.get(i).setSelected(false);
                    chargeList.get(position).setSelected(true);
                    // The confirm text shows a price only after an item tap. Until then it keeps
                    // the layout's default text, even though an item is pre-selected.
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    adapter.notifyDataSetChanged();
                }
            });
            // The header shows the integer stored under the "diamond" preference key.
            dialog_title.setText(String.format("我的爱心：%s", Preference.getInt(mContext, "diamond")));
            RecyclerView dialog_recycler = itemView.findViewById(R.id.dialog_recycler);
            // Lays out the charges three per row. For example, six charges fill two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            dialog_recycler.setLayoutManager(layoutManager);
            dialog_recycler.setAdapter(adapter);

            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the first selected charge and stops. If none is selected, the click
                    // does nothing and the dialog stays open.
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge data = chargeList.get(i);
                            // The tag is always set as an Integer above, so this cast holds. The
                            // Charge object itself is modified, and the change stays in the cached
                            // list.
                            data.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(data);
                            dismiss();
                            break;
                        }
                    }
                }
            });
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Sizing happens after show(), so the window exists. setMargin stretches it to full
            // width and anchors it at the bottom.
            setMargin();
            setContentView(itemView);

        } else if (data instanceof MainPageResponse) {
            // 个人信息
            final MainPageResponse response = (MainPageResponse) data;
            // Profile card: fills the avatar, name and tags from the response. Its three clickable
            // areas each report the profile's uid with a different event type.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_prefer, null);
            ImageView dialog_close = itemView.findViewById(R.id.dialog_close);
            ImageView dialog_item_icon = itemView.findViewById(R.id.dialog_item_icon);
            TextView dialog_item_title = itemView.findViewById(R.id.dialog_item_title);
            View dialog_fun_left = itemView.findViewById(R.id.dialog_fun_left);
            View dialog_fun_right = itemView.findViewById(R.id.dialog_fun_right);
            TextView dialog_info_tag1 = itemView.findViewById(R.id.dialog_info_tag1);
            TextView dialog_info_tag2 = itemView.findViewById(R.id.dialog_info_tag2);
            TextView dialog_info_tag3 = itemView.findViewById(R.id.dialog_info_tag3);
            ImageView dialog_fun_left_icon = itemView.findViewById(R.id.dialog_fun_left_icon);
            ImageView dialog_fun_right_icon = itemView.findViewById(R.id.dialog_fun_right_icon);
            ImageUtil.showImg(mContext, R.drawable.ic_prefer1, dialog_fun_left_icon, false);
            ImageUtil.showImg(mContext, "https://cdn.matchmaker.example/pic/xqgift/ring_v1.png", dialog_fun_right_icon, false);

            ImageView item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            // Any non-empty VIP type shows both badge views. Only "vip7" and "vip30" load images
            // into them; another value leaves them visible with the layout's default content.
            if (FormatUtil.isNotEmpty(response.getVipType())) {
                item_vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);
                switch (response.getVipType()) {
                    case "vip7":
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_7, item_icon_tag, false);
                        break;
                    case "vip30":
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_30, item_icon_tag, false);
                        break;
                }
            }
            // Uses only the first avatar entry. With a null or empty list, the icon keeps its
            // layout default.
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String avatar = response.getAvatar().get(0);
                // A value starting with "http" is used as a full URL. Anything else is treated as
                // a file name and appended to the fixed avatar path with a "mid_" prefix.
                if (avatar.startsWith("http"))
                    ImageUtil.showImg(mContext, avatar, dialog_item_icon, true);
                else
                    ImageUtil.showImg(mContext, "https://cdn.matchmaker.example/user/avatar/v1/mid_" + avatar, dialog_item_icon, true);
            }
            dialog_item_title.setText(response.getNickName());
            if (FormatUtil.isNotEmpty(response.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(response.getAge() + "岁");
            } else
                dialog_info_tag1.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else
                dialog_info_tag2.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else
                dialog_info_tag3.setVisibility(View.GONE);

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar asks the caller to open the detail page for this uid.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, response.getUid()));
                    dismiss();
                }
            });
            dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_LEFT, response.getUid()));
                    dismiss();
                }
            });
            dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_RIGHT, response.getUid()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(itemView);
        } else if (data instanceof ActionApplyFriend) {
            // Gifts are parsed only here, so the first friend application shown on this instance
            // pays the parse cost.
            if (giftList == null)
                parseGift();
            // 好友申请
            final ActionApplyFriend response = (ActionApplyFriend) data;
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);
            ImageView dialog_close = itemView.findViewById(R.id.dialog_close);
            View dialog_confirm = itemView.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon_sub = itemView.findViewById(R.id.dialog_item_icon_sub);
            TextView dialog_item_title = itemView.findViewById(R.id.dialog_item_title);
            TextView dialog_item_count = itemView.findViewById(R.id.dialog_item_count);

            StringBuilder sb = new StringBuilder();
            // Builds "name age location" from the parts that are present. For example, a missing
            // age gives the name, a space, then the location.
            sb.append(response.getNickName() + " ");
            if (FormatUtil.isNotEmpty(response.getAge())) {
                sb.append(response.getAge() + "岁 ");
            }
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                sb.append(response.getLocation());
            }
            dialog_item_title.setText(sb.toString());

            // Finds the gift whose id matches the application's gift id and shows its diamond
            // value and image. With no match, both keep their layout defaults.
            for (Gift gift : giftList) {
                if (gift.getId() == response.getGiftId()) {
                    dialog_item_count.setText(String.format("%s", gift.getDiamond()));
                    ImageUtil.showImg(mContext, "https://cdn.matchmaker.example/pic/xqgift/" + gift.getImg(), dialog_item_icon_sub, false);
                    break;
                }
            }

            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView dialog_item_icon = itemView.findViewById(R.id.dialog_item_icon);
            // Unlike the profile card, a relative avatar name here is appended to the avatar path
            // with no "mid_" prefix.
            if (response.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, response.getAvatar(), dialog_item_icon, true);
            else
                ImageUtil.showImg(mContext, "https://cdn.matchmaker.example/user/avatar/v1/" + response.getAvatar(), dialog_item_icon, true);
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both clickable views in this card pass the application's applyId, not a uid.
                    // Only the event type tells the caller which action was taken.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, response.getApplyId()));
                    dismiss();
                }
            });
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the application reports EVENT_USER_APPLY and closes the dialog.
                    // Any further handling is left to the callback.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_APPLY, response.getApplyId()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(itemView);
        } else {
            // For unsupported data, the dialog was already shown by show() above and is closed
            // again straight away.
            dismiss();
        }
    }

    /**
     * Makes the dialog window as wide as the display, with height fitted to content, and pins it
     * to the bottom of the screen.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If the window service, display, window or its attributes are unavailable, it returns
        // without changes and the dialog keeps its style's default size and position.
        if (windowManager == null || windowManager.getDefaultDisplay() == null)
            return;
        if (getWindow() == null || getWindow().getAttributes() == null)
            return;
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses the display's full pixel width. For example, on a 1080-pixel-wide screen the dialog
        // is 1080 pixels wide, before any padding from the theme.
        params.width = displayMetrics.widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Gravity is set after the attributes so the dialog sits at the bottom edge rather than
        // the theme's default position.
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
