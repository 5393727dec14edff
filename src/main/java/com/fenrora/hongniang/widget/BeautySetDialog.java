/*
 * Dialog for editing four per-user beauty levels, named filter, blur, color and red, with seek
 * bars. setDataAndEvent shows the dialog, fills each bar and its number label from the floats
 * saved under the current userId, keeps each label in step with its bar, and wires a preset button
 * and a confirm button. Confirm divides each bar's progress by 100, saves the four floats under
 * the same userId-prefixed keys and closes the dialog, while cancel closes it without saving. The
 * bars and labels are fields so the anonymous listeners can reach them.
 */
package com.fenrora.hongniang.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

/**
 * 美颜
 */
public class BeautySetDialog extends Dialog {

    public interface OnClickEvent {
        void onConfirm(String str1, String str2, String str3);
    }

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    private AppCompatSeekBar seekBar1;
    private AppCompatSeekBar seekBar2;
    private AppCompatSeekBar seekBar3;
    private AppCompatSeekBar seekBar4;
    private TextView text_seekBar1;
    private TextView text_seekBar2;
    private TextView text_seekBar3;
    private TextView text_seekBar4;

    public BeautySetDialog(Context context) {
        super(context);
        init(context);
    }

    public BeautySetDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据和事件
     */
    public void setDataAndEvent(){
        // Outside taps and the back key are both disabled, so edits end either with confirm, which
        // saves, or with cancel, which discards them.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_beauty_set, null);
        // setOnClickListener makes the root clickable even with a null listener, so taps on empty
        // areas are consumed here.
        view.setOnClickListener(null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        seekBar1 = view.findViewById(R.id.seekBar1);
        seekBar2 = view.findViewById(R.id.seekBar2);
        seekBar3 = view.findViewById(R.id.seekBar3);
        seekBar4 = view.findViewById(R.id.seekBar4);
        text_seekBar1 = view.findViewById(R.id.text_seekBar1);
        text_seekBar2 = view.findViewById(R.id.text_seekBar2);
        text_seekBar3 = view.findViewById(R.id.text_seekBar3);
        text_seekBar4 = view.findViewById(R.id.text_seekBar4);

        // 保存的级别为0-1，进度条为0-100
        String userId = Preference.getString(mContext, "userId");
        // Keys are the userId plus a suffix, e.g. 42_mFilterLevel for id 42; the int cast
        // truncates, so a saved 0.849 becomes progress 84 and a later confirm stores 0.84.
        int l1 = (int) (Preference.getFloat(mContext, userId + "_mFilterLevel") * 100);
        seekBar1.setProgress(l1);
        // Labels are set directly here because the change listeners are attached only after these
        // initial setProgress calls.
        text_seekBar1.setText(String.format("%s", l1));

        int l2 = (int) (Preference.getFloat(mContext, userId + "_mBlurLevel") * 100);
        seekBar2.setProgress(l2);
        text_seekBar2.setText(String.format("%s", l2));

        int l3= (int) (Preference.getFloat(mContext, userId + "_mColorLevel") * 100);
        seekBar3.setProgress(l3);
        text_seekBar3.setText(String.format("%s", l3));

        int l4= (int) (Preference.getFloat(mContext, userId + "_mRedLevel") * 100);
        seekBar4.setProgress(l4);
        text_seekBar4.setText(String.format("%s", l4));

        // Each listener mirrors its bar's progress in its label, whether the change comes from a
        // drag or from setProgress, as the preset button does.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar1.setText(String.format("%s", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar2.setText(String.format("%s", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar3.setText(String.format("%s", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar4.setText(String.format("%s", progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        view.findViewById(R.id.item_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preset levels move the bars, and through the listeners the labels, but nothing
                // is stored until confirm, which would save 1.0, 0.84, 0.62 and 0.70.
                seekBar1.setProgress(100);
                seekBar2.setProgress(84);
                seekBar3.setProgress(62);
                seekBar4.setProgress(70);
            }
        });

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 62 becomes 0.62f, returning to the 0-1 scale that the loading code
                // multiplies back by 100.
                float filter = (float) seekBar1.getProgress() / 100;
                float blur = (float) seekBar2.getProgress() / 100;
                float color = (float) seekBar3.getProgress() / 100;
                float red = (float) seekBar4.getProgress() / 100;
                // userId is read again at save time, so the values go under whatever id is stored
                // at that moment.
                String userId = Preference.getString(mContext, "userId");
                Preference.saveFloat(mContext, userId + "_mFilterLevel", filter);
                Preference.saveFloat(mContext, userId + "_mBlurLevel", blur);
                Preference.saveFloat(mContext, userId + "_mColorLevel", color);
                Preference.saveFloat(mContext, userId + "_mRedLevel", red);
                ToastUtil.show(mContext, "保存成功");
                dismiss();
            }
        });

        // The window is stretched to the display before the inflated view becomes the content.
        setMargin();
        setContentView(view);
    }

    /**
     * 设置margin
     */
    private void setMargin() {
        // Sets the window's width and height to the display's pixel size, skipping the change if
        // the window manager, display, window or attributes is null.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null
                && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
