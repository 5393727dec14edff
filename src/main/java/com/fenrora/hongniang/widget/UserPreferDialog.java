/*
 * A bottom-anchored dialog that chooses one of three layouts from the runtime type of the object
 * given to setDataAndEvent. A String opens a charge picker with two payment options, a
 * MainPageResponse opens a user profile card with two action buttons, and an ActionApplyFriend
 * opens a friend request that shows its gift. Every user action goes back through the one
 * OnClickEvent callback, either as the selected Charge or as a CustomEvent holding an event code
 * and an id, and then the dialog is dismissed. The charge and gift lists are parsed on first use
 * and kept in fields, so a reused instance reads each source once.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
 * The content is built per call rather than in the constructor, so one instance can be shown again
 * with a different kind of data, and each call replaces the previous layout.
 */
public class UserPreferDialog extends AlertDialog {

    private static final String TAG = "UserPreferDialog";

    /**
     * Kept for inflating layouts, reading resources and loading images.
     */
    private Context mContext;
    /**
     * Parsed once from the raw charge resource. It is also mutated in place to track which single
     * charge is selected.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Parsed once from DataUtil. It is used only to look up the gift of a friend request by id.
     */
    private ArrayList<Gift> giftList;
    /**
     * Held in a field so the item click handler can call notifyDataSetChanged on it.
     */
    private ChargeInDialogAdapter adapter;

    /**
     * Passes style 0 to the two-argument constructor.
     */
    public UserPreferDialog(Context context) {
        this(context, 0);
    }

    /**
     * The style argument is not read. The theme handed to the superclass is always
     * R.style.UserPreferDialogStyle.
     */
    public UserPreferDialog(Context context, int style) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Copies every gift from DataUtil.parseAllGiftData except ids 100 and 99. After this runs,
     * giftList is non-null even if parsing throws, keeping any gifts added before the exception.
     */
    private void parseGift() {
        this.giftList = new ArrayList<>();
        try {
            for (Gift gift: DataUtil.parseAllGiftData(mContext)){
                if (gift.getId() == 100 || gift.getId() == 99)
                    continue;
                this.giftList.add(gift);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole raw charge resource as a JSON array and turns each element into a Charge
     * with Gson. Only index 0 is marked selected, so the confirm button finds a selection even if
     * the user taps nothing. For an array of three items, chargeList has size 3 with item 0
     * selected.
     */
    private void parseCharge() {
        try (InputStream is = mContext.getResources().openRawResource(R.raw.charge)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String result = new String(buffer);
            JSONArray array = new JSONArray(result);
            Gson gson = new Gson();
            this.chargeList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Charge charge = gson.fromJson(array.get(i).toString(), Charge.class);
                if (i == 0) {
                    charge.setSelected(true);
                }
                this.chargeList.add(charge);
            }
        } catch (Exception e) {
        }
    }

    public void setDataAndEvent(Object data, OnClickEvent onClickEvent) {
        // Touches outside the card do not close it, so the dialog ends only through its own
        // buttons or the callback paths.
        setCanceledOnTouchOutside(false);
        // show() runs before setContentView below. The dialog window then exists when setMargin
        // reads its attributes and when the custom view replaces the AlertDialog's default
        // content.
        show();
        // Only the type of the string matters here; its content is never read.
        if (data instanceof String) {
            // Parsing is skipped on later calls, so selection state on the Charge objects carries
            // over between showings.
            if (chargeList == null) {
                parseCharge();
            }
            View dialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            View dialog_close = dialog.findViewById(R.id.dialog_close);
            TextView dialog_title = dialog.findViewById(R.id.dialog_title);
            Button dialog_confirm = dialog.findViewById(R.id.dialog_confirm);
            View dialog_pay_type1 = dialog.findViewById(R.id.dialog_pay_type1);
            View dialog_pay_type2 = dialog.findViewById(R.id.dialog_pay_type2);
            ImageView dialog_pay_tag1 = dialog.findViewById(R.id.dialog_pay_tag1);
            ImageView dialog_pay_tag2 = dialog.findViewById(R.id.dialog_pay_tag2);

            // The second payment option starts selected. The confirm button's tag holds the chosen
            // payment type (0 or 1), which later becomes the charge's chargeType.
            dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
            dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
            dialog_pay_tag1.setVisibility(View.INVISIBLE);
            dialog_pay_tag2.setVisibility(View.VISIBLE);
            dialog_confirm.setTag(1);

            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_wx, dialog.findViewById(R.id.iv_pay_wx), false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_ali, dialog.findViewById(R.id.iv_pay_zfb), false);

            // Both check marks get the same image; visibility alone shows which option is active.
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag1, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag2, false);
            // Choosing the first option swaps backgrounds and check marks, and sets the tag to 0.
            dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_tag1.setVisibility(View.VISIBLE);
                    dialog_pay_tag2.setVisibility(View.INVISIBLE);
                    dialog_confirm.setTag(0);
                }
            });


            // Choosing the second option restores the initial state with tag 1.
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


            // On a grid tap, every charge is cleared and then only the tapped one is selected, so
            // exactly one stays selected. The button label then shows that charge's price; tapping
            // a charge priced 30 shows "立即支付（30元）".
            adapter = new ChargeInDialogAdapter(mContext, this.chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    adapter.notifyDataSetChanged();
                }
            });
            // The title shows the int stored under the preference key "diamond", read once when
            // the dialog opens.
            dialog_title.setText(String.format("我的爱心：%s", Preference.getInt(mContext, "diamond")));
            RecyclerView dialog_recycler = dialog.findViewById(R.id.dialog_recycler);
            // Charges are laid out three per row.
            dialog_recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
            dialog_recycler.setAdapter(adapter);
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only the first selected charge, stamped with the current payment tag,
                    // which is always an Integer because setTag received int literals. If nothing
                    // is selected, the click does nothing and the dialog stays open.
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            charge.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(charge);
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
            // The window is sized before the content view is attached; the other two branches use
            // the same order.
            setMargin();
            setContentView(dialog);
            return;
        }
        // Profile card branch. Its actions report the profile's uid.
        if (data instanceof MainPageResponse) {
            MainPageResponse response = ((MainPageResponse) data);
            View dialog2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_prefer, null);
            ImageView dialog_close = dialog2.findViewById(R.id.dialog_close);
            ImageView dialog_item_icon = dialog2.findViewById(R.id.dialog_item_icon);
            TextView dialog_item_title = dialog2.findViewById(R.id.dialog_item_title);
            View dialog_fun_left = dialog2.findViewById(R.id.dialog_fun_left);
            View dialog_fun_right = dialog2.findViewById(R.id.dialog_fun_right);
            TextView dialog_info_tag1 = dialog2.findViewById(R.id.dialog_info_tag1);
            TextView dialog_info_tag2 = dialog2.findViewById(R.id.dialog_info_tag2);
            TextView dialog_info_tag3 = dialog2.findViewById(R.id.dialog_info_tag3);
            ImageView dialog_fun_left_icon = dialog2.findViewById(R.id.dialog_fun_left_icon);
            ImageView dialog_fun_right_icon = dialog2.findViewById(R.id.dialog_fun_right_icon);
            // The left action uses a bundled drawable, while the right action icon is loaded from
            // a remote image.
            ImageUtil.showImg(mContext, R.drawable.ic_prefer1, dialog_fun_left_icon, false);
            ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/ring_v1.png", dialog_fun_right_icon, false);
            ImageView item_vip_tag = dialog2.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag = dialog2.findViewById(R.id.item_icon_tag);
            // Both VIP views are shown for any non-empty vipType. Only "vip30" and "vip7" load
            // images here; any other value leaves the two views visible with whatever image the
            // layout gives them.
            if (FormatUtil.isNotEmpty(response.getVipType())) {
                item_vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);
                switch (response.getVipType()) {
                    case "vip30":
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_30, item_icon_tag, false);
                        break;
                    case "vip7":
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_7, item_icon_tag, false);
                        break;
                }
            }
            // Only the first avatar is shown. A value not starting with "http" is treated as a
            // file name and prefixed with the avatar base path plus "mid_".
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String url = response.getAvatar().get(0);
                if (url.startsWith("http")) {
                    ImageUtil.showImg(mContext, url, dialog_item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/mid_" + url, dialog_item_icon, true);
                }
            }
            dialog_item_title.setText(response.getNickName());
            // Each info tag is GONE rather than INVISIBLE when its value is empty, so the
            // remaining tags close up without gaps.
            if (FormatUtil.isNotEmpty(response.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                // Age is shown with the "岁" suffix; height and location are shown as given.
                dialog_info_tag1.setText(response.getAge() + "岁");
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }
            dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Tapping the avatar asks the receiver to open user details for this uid.
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, response.getUid()));
                    dismiss();
                }
            });
            // The left and right buttons differ only in the event code they send, each with the
            // profile's uid.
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
            setContentView(dialog2);
            return;
        }
        // Friend request branch. Every action here reports the request's applyId.
        if (data instanceof ActionApplyFriend) {
            if (giftList == null) {
                parseGift();
            }
            ActionApplyFriend data2 = (ActionApplyFriend) data;
            View dialog2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);
            ImageView dialog2_close = dialog2.findViewById(R.id.dialog_close);
            View dialog2_confirm = dialog2.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon_sub = dialog2.findViewById(R.id.dialog_item_icon_sub);
            TextView dialog_item_title = dialog2.findViewById(R.id.dialog_item_title);
            TextView dialog_item_count = dialog2.findViewById(R.id.dialog_item_count);
            // Builds the title from the nickname, then the age with "岁", then the location,
            // skipping empty parts. Nickname "A", age "25" and location "X" give "A 25岁 X"; with
            // no age it gives "A X".
            StringBuilder builder = new StringBuilder();
            builder.append(data2.getNickName()).append(" ");
            if (FormatUtil.isNotEmpty(data2.getAge())) {
                builder.append(data2.getAge()).append("岁 ");
            }
            if (FormatUtil.isNotEmpty(data2.getLocation())) {
                builder.append(data2.getLocation());
            }
            dialog_item_title.setText(builder.toString());
            // Finds the gift whose id matches the request. If none matches, for example ids 99 or
            // 100, which parseGift drops, the count and icon keep their layout defaults.
            for (Gift gift : giftList) {
                if (gift.getId() == data2.getGiftId()) {
                    dialog_item_count.setText(String.format("%s", gift.getDiamond()));
                    ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/" + gift.getImg(), dialog_item_icon_sub, false);
                    break;
                }
            }
            dialog2_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView dialog_item_icon = dialog2.findViewById(R.id.dialog_item_icon);
            // Unlike the profile branch, relative avatar names here get the base path without the
            // "mid_" prefix, and a null avatar leaves the layout image.
            if (data2.getAvatar() != null) {
                if (data2.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, data2.getAvatar(), dialog_item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + data2.getAvatar(), dialog_item_icon, true);
                }
            }
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the avatar and the confirm button send applyId; only the event code
                    // tells the receiver whether to show details or handle the application.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, data2.getApplyId()));
                    dismiss();
                }
            });
            dialog2_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_APPLY, data2.getApplyId()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(dialog2);
            return;
        }
        // Any other data type, including null, closes the dialog that show() has just opened.
        dismiss();
    }

    /**
     * Stretches the dialog window to the full screen width in pixels, wraps its height, and pins
     * it to the bottom edge. If the window manager, display, window or its attributes are null,
     * the window keeps its theme size.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null) {
            if (getWindow().getAttributes() != null) {
                // Default display metrics are read on each call, so the width follows the current
                // screen size.
                windowManager.getDefaultDisplay().getMetrics(display);
                WindowManager.LayoutParams paramTemp = getWindow().getAttributes();
                paramTemp.width = display.widthPixels;
                paramTemp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(paramTemp);
                getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * One callback for all three layouts. The payload is a Charge from the charge picker and a
     * CustomEvent from the other two, so the receiver must check its type.
     */
    public interface OnClickEvent {
        void onConfirm(Object data);
    }
}
