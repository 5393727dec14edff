/*
 * Action dialog for one avatar photo, offering check, replace and delete choices, each reported to
 * the caller as an event code with the photo path and position. The dialog shows itself as soon as
 * it is constructed, so setDataAndEvent fills an already visible window with content and sizes it.
 * Every choice dismisses the dialog after the callback, and hide() is routed to dismiss as well.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;

public class AvatarOperationDialog extends AlertDialog {
    /**
     * Horizontal space, passed through Dp2Px, that is taken off the screen width for the dialog.
     */
    private static final int MARGIN_DEFAULT = 40;
    private Context mContext;


    public AvatarOperationDialog(Context context) {
        super(context);
        init(context);
    }

    public AvatarOperationDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this.setCanceledOnTouchOutside(false);
        // The dialog becomes visible here with no content; its views appear only once
        // setDataAndEvent runs.
        this.show();
    }

    public void setDataAndEvent(final int position, final String path, final OnClickEvent onClickEvent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar_operator, null);
        View check = view.findViewById(R.id.dialog_avatar_check);
        View replace = view.findViewById(R.id.dialog_avatar_replace);
        View del = view.findViewById(R.id.dialog_avatar_del);
        View delline = view.findViewById(R.id.del_line);

        // A position of -1 hides the delete action and its divider line, leaving only check and
        // replace.
        if (position == -1) {
            del.setVisibility(View.GONE);
            delline.setVisibility(View.GONE);
        } else {
            del.setVisibility(View.VISIBLE);
            delline.setVisibility(View.VISIBLE);
        }
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action passes its own event constant with the unchanged path and position,
                // and the callback runs before dismiss.
                onClickEvent.onConfirm(CustomEvent.EVENT_USER_AVATAR_CHECK, path, position);
                dismiss();
            }
        });
        replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(CustomEvent.EVENT_USER_AVATAR_REPLACE, path, position);
                dismiss();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(CustomEvent.EVENT_USER_AVATAR_DELETE, path, position);
                dismiss();
            }
        });
        setMargin();
        setContentView(view);

    }

    @Override
    public void hide() {
        // A plain hide would keep the dialog alive; routing to dismiss tears it down instead.
        this.dismiss();
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // Returns without resizing if the window manager, display, window or its attributes is
        // missing, leaving the theme's default size.
        if (windowManager == null) {
            return;
        }
        if (windowManager.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }

        if (getWindow().getAttributes() == null) {
            return;
        }

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, on a 1080-pixel-wide screen where Dp2Px(40) yields 120, the dialog is 960
        // pixels wide; its height wraps the content.
        lp.width = (displayMetrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }
    public interface OnClickEvent {
        void onConfirm(int operator,String path,int postion);
    }
}
