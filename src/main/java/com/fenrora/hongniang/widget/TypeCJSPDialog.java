/*
 * Shows a full-screen dialog with nine fragment slots; the user can close it only with its cancel
 * button. A slot shows its image and count only when the CJListResponse reports a positive count
 * for it. setDataAndEvent does all the work in order: show the dialog, inflate dialog_cj_sp, fill
 * the slots from the phoneInfos object, wire cancel to dismiss, size the window and install the
 * view.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;

import org.json.JSONObject;

public class TypeCJSPDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    private static final String TAG = "TypeCJSPDialog";

    public TypeCJSPDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeCJSPDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Expects data.getPhoneInfos() to render as a JSON object whose keys "1" to "9" hold the
     * counts for slots 1 to 9.
     */
    public void setDataAndEvent(CJListResponse data) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // size comes from setMargin instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cj_sp, null);
        // A null listener still makes the root clickable, so background taps are consumed without
        // any effect.
        view.setOnClickListener(null);

        ImageView iv_sp1 = view.findViewById(R.id.iv_sp1);
        ImageView iv_sp2 = view.findViewById(R.id.iv_sp2);
        ImageView iv_sp3 = view.findViewById(R.id.iv_sp3);
        ImageView iv_sp4 = view.findViewById(R.id.iv_sp4);
        ImageView iv_sp5 = view.findViewById(R.id.iv_sp5);
        ImageView iv_sp6 = view.findViewById(R.id.iv_sp6);
        ImageView iv_sp7 = view.findViewById(R.id.iv_sp7);
        ImageView iv_sp8 = view.findViewById(R.id.iv_sp8);
        ImageView iv_sp9 = view.findViewById(R.id.iv_sp9);

        TextView tv_num1 = view.findViewById(R.id.tv_num1);
        TextView tv_num2 = view.findViewById(R.id.tv_num2);
        TextView tv_num3 = view.findViewById(R.id.tv_num3);
        TextView tv_num4 = view.findViewById(R.id.tv_num4);
        TextView tv_num5 = view.findViewById(R.id.tv_num5);
        TextView tv_num6 = view.findViewById(R.id.tv_num6);
        TextView tv_num7 = view.findViewById(R.id.tv_num7);
        TextView tv_num8 = view.findViewById(R.id.tv_num8);
        TextView tv_num9 = view.findViewById(R.id.tv_num9);
        // Any failure while reading the counts, such as text that is not a JSON object, is logged.
        // The dialog still opens with whatever slots were filled before the failure.
        try {
            // The counts are re-parsed from their text form into an org.json object so that optInt
            // can read each key with a default of 0.
            JSONObject phoneInfos = new JSONObject(data.getPhoneInfos().toString());
            Log.d(TAG, "setDataAndEvent: " + phoneInfos.toString());
            // A missing, non-numeric or zero count reads as 0 and leaves that slot's image and
            // text as the layout defines them. For example, {"3":2} shows slot 3 with the text x2
            // and nothing else.
            if (phoneInfos.optInt("1", 0) > 0) {
                iv_sp1.setVisibility(View.VISIBLE);
                tv_num1.setText("x" + phoneInfos.optInt("1", 0));
            }
            if (phoneInfos.optInt("2", 0) > 0) {
                iv_sp2.setVisibility(View.VISIBLE);
                tv_num2.setText("x" + phoneInfos.optInt("2", 0));
            }
            if (phoneInfos.optInt("3", 0) > 0) {
                iv_sp3.setVisibility(View.VISIBLE);
                tv_num3.setText("x" + phoneInfos.optInt("3", 0));
            }
            if (phoneInfos.optInt("4", 0) > 0) {
                iv_sp4.setVisibility(View.VISIBLE);
                tv_num4.setText("x" + phoneInfos.optInt("4", 0));
            }
            if (phoneInfos.optInt("5", 0) > 0) {
                iv_sp5.setVisibility(View.VISIBLE);
                tv_num5.setText("x" + phoneInfos.optInt("5", 0));
            }
            if (phoneInfos.optInt("6", 0) > 0) {
                iv_sp6.setVisibility(View.VISIBLE);
                tv_num6.setText("x" + phoneInfos.optInt("6", 0));
            }
            if (phoneInfos.optInt("7", 0) > 0) {
                iv_sp7.setVisibility(View.VISIBLE);
                tv_num7.setText("x" + phoneInfos.optInt("7", 0));
            }
            if (phoneInfos.optInt("8", 0) > 0) {
                iv_sp8.setVisibility(View.VISIBLE);
                tv_num8.setText("x" + phoneInfos.optInt("8", 0));
            }
            if (phoneInfos.optInt("9", 0) > 0) {
                iv_sp9.setVisibility(View.VISIBLE);
                tv_num9.setText("x" + phoneInfos.optInt("9", 0));
            }
        } catch (Exception e) {
            Log.d(TAG, "setDataAndEvent: " + e.getMessage());
        }


        // This button is the only way out, since back presses and outside taps are disabled above.
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Sizing follows show(), so the window and its attributes exist. setContentView comes last
        // so this layout replaces the AlertDialog's own content.
        setMargin();
        setContentView(view);
    }

    /**
     * Makes the window cover the full display width and height in pixels. It is skipped without
     * error if the window manager, display, window or attributes are unavailable.
     */
    private void setMargin() {
        //获取当前手机的宽度
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            //设置Dialog的宽高
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outMetrics.widthPixels;
            params.height = outMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }


    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
