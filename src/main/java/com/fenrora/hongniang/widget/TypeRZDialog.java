/*
 * Shows a dialog built from dialog_rz that cannot be cancelled and covers the full screen, through
 * either of two setDataAndEvent overloads. The no-argument overload only dismisses on cancel and
 * on confirm. The callback overload also calls onConfirm before dismissing on confirm. Each
 * overload shows the dialog, inflates the layout, wires both views, sizes the window with
 * setMargin, and then sets the content.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

/**
 * 自定义弹窗
 */
public class TypeRZDialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;
    /**
     * Context saved from the constructor for inflating and for the window service.
     */
    private Context mContext;

    public TypeRZDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeRZDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * With this overload the confirm view closes the dialog like cancel does, and nothing is
     * reported to the caller.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() precedes setContentView because AlertDialog installs its own content on first
        // show, overwriting anything set before.
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz, null);
        // The null listener still makes the root clickable, so background taps are consumed
        // without effect.
        contentView.setOnClickListener(null);
        View item_cancel = contentView.findViewById(R.id.item_cancel);
        View item_confirm = contentView.findViewById(R.id.item_confirm);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();

        setContentView(contentView);

    }

    /**
     * Same layout and setup as the no-argument overload, except that confirm also reports to
     * onClickEvent.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rz, null);
        contentView.setOnClickListener(null);
        View item_cancel = contentView.findViewById(R.id.item_cancel);
        View item_confirm = contentView.findViewById(R.id.item_confirm);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickEvent must be non-null; a null one throws only when confirm is tapped,
                // not during setup.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();

        setContentView(contentView);

    }

    /**
     * Stretches the window to the default display in pixels, e.g. 1080 by 1920 gives width 1080
     * and height 1920; any null window manager, display, window or attributes leaves the size
     * alone.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.width = dm.widthPixels;
                p.height = dm.heightPixels;
                getWindow().setAttributes(p);
            }
        }


    }

    public interface OnClickEvent {

        void onConfirm();
    }

}
