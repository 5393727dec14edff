/*
 * Shows a static rules dialog from a fixed layout, stretched to the screen size, that an outside
 * tap does not close. setDataAndEvent shows the dialog, inflates the layout, makes its confirm
 * button dismiss, resizes the window and then sets the content; the dialog takes no data and
 * reports nothing back to a caller.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;

public class InviteRuleDialog extends AlertDialog {

    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;//dp

    public InviteRuleDialog(Context context) {
        super(context);
        init(context);
    }

    public InviteRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Takes no arguments: the layout's text is fixed, and its only button just closes the dialog.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        show();

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_invite, null);
        View item_confirm = inflate.findViewById(R.id.item_confirm);

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(inflate);

    }

    /**
     * Stretches the dialog window to the screen size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The window is resized only when the window manager, display, window and its attributes
        // are all non-null; otherwise its default size stays.
        if (null != wm && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int choice);
    }


}
