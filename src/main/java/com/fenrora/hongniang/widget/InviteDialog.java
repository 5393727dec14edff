/*
 * Turns an invitation object into a dialog with the guest's name, age, location and avatar, plus
 * cancel and confirm buttons. setDataAndEvent shows the dialog first, then fills it only for an
 * ActionInvite whose room type is "1", picking one of two layouts by whether the user is already
 * in the room; any other input is dismissed straight away. Both buttons return the same action
 * object through onConfirm, and cancel sets its cancel flag first, so the listener tells the two
 * apart by that flag.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class InviteDialog extends AlertDialog {

    private Context mContext;

    /**
     * Horizontal margin in dp taken off the screen width in setMargin.
     */
    private static final int MARGIN_DEFAULT = 55;//dp

    public InviteDialog(Context context) {
        super(context);
        init(context);
    }

    public InviteDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * action is typed Object so any value can be passed; only an ActionInvite with room type "1"
     * produces content.
     */
    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        if (action instanceof ActionInvite) {
            View view;
            if ("1".equals(((ActionInvite) action).getRoomType())) {
                if (((ActionInvite) action).isInRoom()) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite2, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite1, null);
                }
                View item_cancel = view.findViewById(R.id.item_cancel);
                View item_confirm = view.findViewById(R.id.item_confirm);
                // The confirm button gets the grey background before a fixed epoch-millisecond
                // cutoff and the normal one from then on, judged by the device clock.
                if (System.currentTimeMillis() < 1586016000000l) {
                    item_confirm.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                } else {
                    item_confirm.setBackgroundResource(R.drawable.bg_new_invite_age);
                }
                ImageView item_icon = view.findViewById(R.id.item_icon);
                TextView item_title = view.findViewById(R.id.item_title);
                TextView item_age = view.findViewById(R.id.item_age);
                TextView item_location = view.findViewById(R.id.item_location);

                item_title.setText(((ActionInvite) action).getGuestNickName());
                // Empty age or location hides its view instead of showing blank text.
                if (FormatUtil.isNotEmpty(((ActionInvite) action).getGuestAge())) {
                    item_age.setText(((ActionInvite) action).getGuestAge());
                } else {
                    item_age.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(((ActionInvite) action).getGuestLocation())) {
                    item_location.setText(((ActionInvite) action).getGuestLocation());
                } else {
                    item_location.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(((ActionInvite) action).getGuestAvatar())) {
                    // Guest avatars not beginning with "http" are loaded as "mid_"-prefixed file
                    // names under the fixed avatar base path.
                    if (((ActionInvite) action).getGuestAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, ((ActionInvite) action).getGuestAvatar(), item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/mid_" + ((ActionInvite) action).getGuestAvatar(), item_icon, true);
                    }
                } else {
                    // With no guest avatar, an image is loaded only when the speaker list has
                    // exactly two entries and the second is non-null; that entry's avatar decides
                    // whether the action's own avatar is loaded as a full URL or under the "mid_"
                    // path. Otherwise the icon keeps its layout image.
                    if (((ActionInvite) action).getSpeaker() != null && ((ActionInvite) action).getSpeaker().size() == 2) {
                        if (((ActionInvite) action).getSpeaker().get(1) != null) {
                            if (((ActionInvite) action).getSpeaker().get(1).getAvatar().startsWith("http")) {
                                ImageUtil.showImg(mContext, ((ActionInvite) action).getAvatar(), item_icon, true);
                            } else {
                                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/mid_" + ((ActionInvite) action).getAvatar(), item_icon, true);
                            }
                        }
                    }
                }

                item_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ActionInvite) action).setCancel(true);
                        onClickEvent.onConfirm(action);
                        dismiss();
                    }
                });
                item_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(action);
                        dismiss();
                    }
                });
                setContentView(view);
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }


    /**
     * Sets the dialog window to the screen width minus a margin, with wrapped height.
     */
    private void setMargin() {
        // Width becomes the screen width minus 55dp converted by FormatUtil.Dp2Px; if that is
        // 165px on a 1080px screen, the window is 915px wide, with height wrapping its content.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (null != wm && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Receives the original action object for both buttons, with its cancel flag set when cancel
     * was pressed.
     */
    public interface OnClickEvent {
        void onConfirm(Object action);
    }

}
