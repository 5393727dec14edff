/*
 * Shows an invite-reward tip dialog built from one of nine hard-coded tiers, or closes it at once.
 * setDataAndEvent shows the dialog and, only when type is 0, inflates the custom layout, fills its
 * texts and images from the tier chosen by invitenumber, and wires the close and confirm buttons.
 * setMargin then sizes the window width from the screen width before the content view is
 * installed. The confirm button hands control back to the caller through OnClickEvent and then
 * dismisses the dialog.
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
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class InviteTipDialog extends AlertDialog {

    private Context mContext;
    /**
     * Used only by setMargin, where the whole amount is subtracted once from the screen width.
     */
    private static final int MARGIN_DEFAULT = 40;

    public InviteTipDialog(Context context) {
        super(context);
        init(context);
    }

    public InviteTipDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * onClickEvent must be non-null whenever type is 0, because the confirm listener calls it
     * without a check. The other fields are filled only for invitenumber 1 to 9.
     */
    public void setDataAndEvent(final int type,int invitenumber ,final OnClickEvent onClickEvent) {
        // The dialog is shown before the type is checked, so a non-zero type shows it and
        // dismisses it right away without inflating any content.
        setCanceledOnTouchOutside(false);
        show();
        if(type != 0){
            dismiss();
        }else {
            // Only the fully built dialog (type 0) can be cancelled by touching outside it.
            setCanceledOnTouchOutside(true);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.dialog_invite_tip, null);
            View layoutClose = view.findViewById(R.id.dialog_close);
            ImageView layoutConfirm = view.findViewById(R.id.dialog_confirm);
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            TextView tv3 = view.findViewById(R.id.tv3);
            TextView tv4 = view.findViewById(R.id.tv4);
            TextView tv5 = view.findViewById(R.id.tv5);
            ImageView iv_tag_top = view.findViewById(R.id.iv_tag_top);
            ImageUtil.showImg(mContext, R.drawable.icon_invite_top, iv_tag_top, false);
            ImageUtil.showImg(mContext, R.drawable.icon_invite11, layoutConfirm, false);
            // HTML template with four %s slots, filled in order with the tier's lower bound, upper
            // bound, per-person amount and total. The font tags take effect only because the
            // result goes through Html.fromHtml below.
            final String neirong = "\u60a8\u6210\u529f\u9080\u8bf7<font color='#FF0000'>\u7b2c%s-%s\u4f4d</font>\u597d\u53cb\u6bcf\u4f4d\u597d\u53cb\u4f1a\u6309\u7167<font color='#FF0000'>%s</font>\u5143\u7684\u5956\u91d1\u53d1\u653e\uff0c<font color='#FF0000'>\u5171\u8ba1\u53ef\u5f97%s\u5143</font>\u3002";
            String neirong2 = null;
            // Each tier's total equals the per-person amount times the number of invitees in the
            // tier. For example, case 2 covers invitees 3 to 5, which is 3 people at 4.5, giving
            // 13.5, and case 7 covers 1001 to 2000, which is 1000 people at 11, giving 11000.
            switch (invitenumber){
                case 1:
                    tv1.setText("4元/位");
                    // In every case, the index pair spans the numeric prefix of the text before 元.
                    // Here 0 to 1 covers "8", and for "13.5元" in case 2 it is 0 to 4.
                    FormatUtil.setSpanColor(tv2, "8元", 0, 1, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请1-2位");
                    tv5.setText("获得1元");
                    neirong2 = String.format(neirong,"1","2","4","8");
                    break;
                case 2:
                    tv1.setText("4.5元/位");
                    FormatUtil.setSpanColor(tv2, "13.5元", 0, 4, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请3-5位");
                    tv5.setText("获得1.5元");
                    neirong2 = String.format(neirong,"3","5","4.5","13.5");
                    break;
                case 3:
                    tv1.setText("5元/位");
                    FormatUtil.setSpanColor(tv2, "75元", 0, 2, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请6-20位");
                    tv5.setText("获得2元");
                    neirong2 = String.format(neirong,"6","20","5","75");
                    break;
                case 4:
                    tv1.setText("5.5元/位");
                    FormatUtil.setSpanColor(tv2, "440元", 0, 3, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请21-100位");
                    tv5.setText("获得2.5元");
                    neirong2 = String.format(neirong,"21","100","5.5","440");
                    break;
                case 5:
                    tv1.setText("6元/位");
                    FormatUtil.setSpanColor(tv2, "2400元", 0, 4, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请101-500位");
                    tv5.setText("获得3元");
                    neirong2 = String.format(neirong,"101","500","6","2400");
                    break;
                case 6:
                    tv1.setText("6.5元/位");
                    FormatUtil.setSpanColor(tv2, "3250元", 0, 4, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请501-1000位");
                    tv5.setText("获得3.5元");
                    neirong2 = String.format(neirong,"501","1000","6.5","3250");
                    break;
                case 7:
                    tv1.setText("11元/位");
                    FormatUtil.setSpanColor(tv2, "11000元", 0, 5, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请1001-2000位");
                    tv5.setText("获得8元");
                    neirong2 = String.format(neirong,"1001","2000","11","11000");
                    break;
                case 8:
                    tv1.setText("11.5元/位");
                    FormatUtil.setSpanColor(tv2, "23000元", 0, 5, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请2001-4000位");
                    tv5.setText("获得8.5元");
                    neirong2 = String.format(neirong,"2001","4000","11.5","23000");
                    break;
                case 9:
                    tv1.setText("12元/位");
                    FormatUtil.setSpanColor(tv2, "24000元", 0, 5, mContext.getResources().getColor(R.color.rank_title_back_month));
                    tv3.setText("邀请4001-6000位");
                    tv5.setText("获得9元");
                    neirong2 = String.format(neirong,"4001","6000","12","24000");
                    break;
            }
            // Stays null when invitenumber is outside 1 to 9. In that case tv4, like the other
            // text views, keeps whatever text the layout gives it.
            if(neirong2!=null){
                tv4.setText(Html.fromHtml(neirong2));
            }

            layoutClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            layoutConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type passed on is always 0, since these listeners are only attached in
                    // the type 0 branch.
                    onClickEvent.onConfirm(type);
                    dismiss();
                }
            });

            // Window attributes are adjusted on the already-shown dialog, and then the inflated
            // view replaces its content.
            setMargin();
            setContentView(view);
        }

    }


    /**
     * Sets the window width to the screen width in pixels minus FormatUtil.Dp2Px(MARGIN_DEFAULT),
     * with the height wrapping its content. For example, if that call returns 120 on a
     * 1080-pixel-wide screen, the width is 960. If any of the checked objects is null, the window
     * keeps its current size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dm.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Callback for the confirm image. It receives the type value that setDataAndEvent was called
     * with.
     */
    public interface OnClickEvent {
        void onConfirm(Object type);
    }

}
