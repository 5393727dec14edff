/*
 * Shows a full-screen dialog announcing a cash reward, with the server name in the title, the
 * formatted amount and two images loaded from fixed URLs. setDataAndEvent builds and shows
 * everything in one call. Closing only dismisses the dialog, while the get button dismisses it and
 * reports "share" through OnClickEvent.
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
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class RewardDialog extends AlertDialog {

    private Context mContext;

    public RewardDialog(Context context) {
        super(context);
        init(context);
    }

    public RewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * show() runs before setContentView so that the dialog's own onCreate content is installed
     * first and then replaced by this layout. The window also exists by the time setMargin resizes
     * it.
     */
    public void setDataAndEvent(String serverName, int money, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        View vApply = LayoutInflater.from(mContext).inflate(R.layout.layout_reward, null);
        View layout_reward = vApply.findViewById(R.id.layout_reward);
        TextView tv_reward_title = vApply.findViewById(R.id.tv_reward_title);
        TextView tv_reward_count = vApply.findViewById(R.id.tv_reward_count);
        ImageView iv_reward_close = vApply.findViewById(R.id.iv_reward_close);
        ImageView iv_reward_get = vApply.findViewById(R.id.iv_reward_get);
        // Passing null still makes the panel clickable, so taps on it are consumed.
        layout_reward.setOnClickListener(null);
        if (tv_reward_title != null) {
            // The server name is inserted into the title template through %s.
            tv_reward_title.setText(String.format("恭喜您在%s开奖中获得现金红包", serverName));
        }

        if (tv_reward_count != null) {
            tv_reward_count.setText(String.format("%s", FormatUtil.formatMoney(money,"",false)));
        }

        iv_reward_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_reward_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                onClickEvent.onConfirm("share");
            }
        });
        ImageView iv_reward_bg = vApply.findViewById(R.id.iv_reward_bg);
        ImageView iv_reward_bg2 = vApply.findViewById(R.id.iv_reward_bg2);
        String iv_reward_bg_url = "https://cdn.example/pic/bg/xq_caishen_shine.png";
        String iv_reward_bg_url2 = "https://cdn.example/pic/bg/xq_caishen_reaPack.png";
        ImageUtil.showImg(mContext, iv_reward_bg_url, iv_reward_bg, false);
        ImageUtil.showImg(mContext, iv_reward_bg_url2, iv_reward_bg2, false);
        setMargin();
        setContentView(vApply);
    }

    /**
     * Stretches the dialog window to the display's full pixel width and height. If the window
     * manager, display or window attributes are null, it leaves the size unchanged.
     */
    private void setMargin() {
        WindowManager windowM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (null != windowM && null != windowM.getDefaultDisplay()
                && null != getWindow() && null != getWindow().getAttributes()) {
            windowM.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = dm.widthPixels; // 设置宽度
            lp.height = dm.heightPixels; // 设置高度
            this.getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm(Object data);
    }
}
