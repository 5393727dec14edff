/*
 * Shows a full-screen invitation to join a speaking slot, built from a ChatSpeaker's stream name,
 * age, location and avatar. setDataAndEvent shows the dialog, which neither the back key nor an
 * outside tap can close, then fills the layout only when action is a ChatSpeaker; otherwise it
 * dismisses at once. The stream id picks the button label and the hint line, and the two buttons
 * report their choice as the strings "1" (cancel) and "2" (confirm) through onConfirm before
 * closing.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class InviteNewRoomDialog extends AlertDialog {

    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;//dp

    public InviteNewRoomDialog(Context context) {
        super(context);
        init(context);
    }

    public InviteNewRoomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * action is typed Object; anything other than a ChatSpeaker is dismissed right after being
     * shown.
     */
    public void setDataAndEvent(final Object action, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        if (action instanceof ChatSpeaker) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite22, null);
            View item_cancel = view.findViewById(R.id.item_cancel);
            View item_confirm = view.findViewById(R.id.item_confirm);

            ImageView item_icon = view.findViewById(R.id.item_icon);
            TextView item_title = view.findViewById(R.id.item_title);
            TextView item_age = view.findViewById(R.id.item_age);
            TextView item_location = view.findViewById(R.id.item_location);

            TextView tv_confirm = view.findViewById(R.id.tv_confirm);
            TextView tv_owner = view.findViewById(R.id.tv_owner);

            item_title.setText(((ChatSpeaker) action).getStreamName());
            item_age.setText(((ChatSpeaker) action).getAge());
            item_location.setText(((ChatSpeaker) action).getLocation());

            // Stream id "3" and "4" each set their own button label and hint text; any other id
            // calls dismiss.
            switch (((ChatSpeaker) action).getStreamId()) {
                case "3":
                    tv_confirm.setText("免费上麦");
                    // Html.fromHtml renders the hint's label in #333333 and its message in #666666
                    // within one TextView.
                    tv_owner.setText(Html.fromHtml("<font color='#333333'>情感提示：</font>" +
                            "<font color='#666666'>上麦才有机会表白</font>"));
                    break;
                case "4":
                    tv_confirm.setText("此次上麦0.1元");
                    tv_owner.setText(Html.fromHtml("<font color='#333333'>大数据：</font>" +
                            "<font color='#666666'>59%的用户在上麦后找到了另一半</font>"));
                    break;
                default:
                    dismiss();
                    break;
            }
            // Avatars not beginning with "http" load as "mid_"-prefixed file names under the fixed
            // avatar base path; with no avatar the icon keeps its layout image.
            if (FormatUtil.isNotEmpty(((ChatSpeaker) action).getStreamAvatar())) {
                if (((ChatSpeaker) action).getStreamAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, ((ChatSpeaker) action).getStreamAvatar(), item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/mid_" + ((ChatSpeaker) action).getStreamAvatar(), item_icon, true);
                }
            }

            // The choice is sent as a string, "1" for cancel and "2" for confirm, not as the
            // speaker object.
            item_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm("1");
                    dismiss();
                }
            });
            item_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm("2");
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else {
            dismiss();
        }
    }

    /**
     * Stretches the dialog window to the screen size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Resizing runs only when the window manager, display, window and attributes are all
        // non-null.
        if (null != wm && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Receives "1" or "2" from this dialog, typed as Object.
     */
    public interface OnClickEvent {
        void onConfirm(Object action);
    }

}
