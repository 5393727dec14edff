/*
 * Shows a full-screen dialog that lists the given users in a vertical list and slides up from
 * below when opened. Tapping a row reports its position to onConfirm and closes the dialog. The
 * close icon dismisses without any callback, and back presses or outside touches cannot cancel the
 * dialog.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GameZSFriendAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class TypeJSSFFriendDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;

    private Context mContext;

    public TypeJSSFFriendDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeJSSFFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context c) {
        mContext = c;
    }

    /**
     * onConfirm receives only the tapped row's position, not the User, so the caller maps it back
     * using its own list.
     */
    public void setDataAndEvent(ArrayList<User> mList, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_jssf_friend, null);
        view.setOnClickListener(null);

        View layout_content1 = view.findViewById(R.id.layout_content1);
        ImageView item_cancel = view.findViewById(R.id.item_cancel);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GameZSFriendAdapter adapter = new GameZSFriendAdapter(mContext, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                onClickEvent.onConfirm(position);
                // The callback runs before dismissal, so the handler sees the dialog still
                // showing.
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));//创建布局管理
        recyclerView.setAdapter(adapter);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
        // Slides layout_content1 up from 500 dp below its resting place to 0 over 500 ms,
        // accelerating as it moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_content1, "translationY", FormatUtil.Dp2Px(mContext, 500), 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Sets the window to the default display's full pixel width and height; this is skipped when
     * the window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null &&
                getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int pos);
    }
}
