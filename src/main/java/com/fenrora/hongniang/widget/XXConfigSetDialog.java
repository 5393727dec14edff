/*
 * A full-screen dialog for editing four per-user float levels with sliders. setDataAndEvent is the
 * only entry point. It shows the dialog and reads the levels stored under keys prefixed by the
 * current userId. Each level appears as integer progress (level × 100), with a label beside each
 * slider kept in step with it. A preset button moves all four sliders to fixed values, confirm
 * writes progress ÷ 100 back under the same keys, sets a flag preference, toasts and closes, and
 * cancel closes without saving.
 */
package com.fenrora.hongniang.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

/**
 * The constructors only keep the context; nothing is inflated or shown until setDataAndEvent is
 * called.
 */
public class XXConfigSetDialog extends Dialog {

    /**
     * Used for inflation, preferences, the toast and the window service.
     */
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Each label shows the integer progress of the slider with the same number.
     */
    private TextView text_seekBar1;
    private TextView text_seekBar2;
    private TextView text_seekBar3;
    private TextView text_seekBar4;
    /**
     * Slider progress is the stored level multiplied by 100.
     */
    private AppCompatSeekBar seekBar1;
    private AppCompatSeekBar seekBar2;
    private AppCompatSeekBar seekBar3;
    private AppCompatSeekBar seekBar4;

    public interface OnClickEvent {
        void onConfirm(String firstValue, String secondValue, String thirdValue);
    }

    public XXConfigSetDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public XXConfigSetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent() {
        // Neither the back key nor a tap outside closes the dialog, so it closes only through
        // cancel or confirm.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // The view is inflated after show() and installed by setContentView at the end, once every
        // listener is attached.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.xx_config_set, null);
        // Setting even a null listener makes the root clickable, so taps on empty areas land on
        // it.
        view.setOnClickListener(null);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // All four keys share this userId prefix, so each user keeps a separate set of levels.
        String userId = Preference.getString(mContext, "userId");

        // Stored floats are scaled by 100 and truncated, e.g. a stored 0.62 becomes progress 62.
        // The labels are set here by hand because the change listeners are attached only further
        // down.
        int filterLevel = (int) (Preference.getFloat(mContext, userId + "_mFilterLevel") * 100);
        seekBar1.setProgress(filterLevel);
        text_seekBar1.setText(String.format("%s", filterLevel));
        int blurLevel = (int) (Preference.getFloat(mContext, userId + "_mBlurLevel") * 100);
        seekBar2.setProgress(blurLevel);
        text_seekBar2.setText(String.format("%s", blurLevel));
        int colorLevel = (int) (Preference.getFloat(mContext, userId + "_mColorLevel") * 100);
        seekBar3.setProgress(colorLevel);
        text_seekBar3.setText(String.format("%s", colorLevel));
        int redLevel = (int) (Preference.getFloat(mContext, userId + "_mRedLevel") * 100);
        seekBar4.setProgress(redLevel);
        text_seekBar4.setText(String.format("%s", redLevel));

        // Each listener copies progress into its label, both for drags and for setProgress calls
        // made in code.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_seekBar1.setText(String.format("%s", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_seekBar2.setText(String.format("%s", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_seekBar3.setText(String.format("%s", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                text_seekBar4.setText(String.format("%s", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        view.findViewById(R.id.item_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are preset values. setProgress fires the change listeners, so the labels
                // follow.
                seekBar1.setProgress(40);
                seekBar2.setProgress(84);
                seekBar3.setProgress(62);
                seekBar4.setProgress(70);
            }
        });

        view.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scaling back, e.g. progress 84 is saved as 0.84.
                float filterValue = seekBar1.getProgress() / 100f;
                float blurValue = seekBar2.getProgress() / 100f;
                float colorValue = seekBar3.getProgress() / 100f;
                float redValue = seekBar4.getProgress() / 100f;
                // userId is read again at save time, so the levels go under whichever user is
                // current then.
                String userId = Preference.getString(mContext, "userId");
                Preference.saveFloat(mContext, userId + "_mFilterLevel", filterValue);
                Preference.saveFloat(mContext, userId + "_mBlurLevel", blurValue);
                Preference.saveFloat(mContext, userId + "_mColorLevel", colorValue);
                Preference.saveFloat(mContext, userId + "_mRedLevel", redValue);
                // This flag records that levels have been saved at least once; unlike the levels,
                // it is not keyed by user.
                Preference.saveBoolean(mContext, "key_xx_set", true);
                ToastUtil.show(mContext, "保存成功");
                // Dismissing only after every value is written means a closed dialog always has
                // its values saved.
                dismiss();
            }
        });

        // The window is resized before the content view is installed.
        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the dialog window to the full width and height in pixels reported by the default
     * display. If the window manager, display, window or its attributes are missing, the size is
     * left unchanged.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

}
