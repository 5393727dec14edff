/*
 * Shows a bottom-anchored, full-screen picker for one profile field chosen by type, and returns
 * the picked text through OnClickEvent. setDataAndEvent shows the dialog, fills mList with birth
 * years for type 1 or with a string array for types 2 to 7, and binds the list to a RecyclerView
 * driven by PickerLayoutManager. The selection listener writes the chosen entry into tv_title, and
 * confirm reads tv_title back, so the title is both the display and the result. A delayed task
 * sets the initial title and, for type 1, scrolls to a default year.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.InfoChangeDialogAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GuestInfoChangeDialog extends AlertDialog {

    private Context mContext;

    /**
     * Layout manager of the picker list; its selection callback updates tv_title.
     */
    PickerLayoutManager mPickerLayoutManager2;

    TextView tv_title;

    RecyclerView recyclerView;

    /**
     * Current calendar year, set in setDataAndEvent; used to build the birth years and to turn a
     * year into an age.
     */
    int year;
    List<String> mList;
    InfoChangeDialogAdapter adapter;


    public GuestInfoChangeDialog(Context context) {
        this(context, 0);
    }

    /**
     * The theme argument is not used; the dialog always gets R.style.UserPreferDialogStyle.
     */
    public GuestInfoChangeDialog(Context context, int theme) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Type 1 picks a birth year and shows an age; types 2 to 7 pick from a string resource array.
     * onClickEvent must be non-null. Only outside touches are disabled, so back still cancels, and
     * then no callback runs.
     */
    public void setDataAndEvent(int type, OnClickEvent onClickEvent) {

        setCanceledOnTouchOutside(false);
        show();

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_guest_info_room_change, null);
        inflate.setOnClickListener(null);

        year = Calendar.getInstance().get(Calendar.YEAR);


        View item_cancel = inflate.findViewById(R.id.item_cancel);
        View item_confirm = inflate.findViewById(R.id.item_confirm);
        tv_title = inflate.findViewById(R.id.tv_title);
        recyclerView = inflate.findViewById(R.id.recyclerView);

        mPickerLayoutManager2 = new PickerLayoutManager(mContext, RecyclerView.VERTICAL, false, 5, 0.4f, false);
        mPickerLayoutManager2.setOnSelectedViewListener(new PickerLayoutManager.OnSelectedViewListener() {
            @Override
            public void onSelectedView(View view, int position) {
                // For type 1 the entry is a year string, so the title shows the current year minus
                // it, followed by 岁; a 34-year difference shows "34岁".
                if (type == 1) {
                    tv_title.setText(String.format("%s岁", year - Integer.parseInt(mList.get(position))));
                } else {
                    tv_title.setText(mList.get(position));
                }
            }
        });

        mList = new ArrayList<>();

        if (type == 1) {
            // Birth years from 70 down to 18 years back, inclusive: 53 entries in ascending order,
            // oldest first.
            for (int i = year - 70; i <= year - 18; i++) {
                mList.add("" + i);
            }
        } else {
            // Any other type leaves mList empty.
            switch (type) {
                case 2:
                    mList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.maritalStatus)));
                    break;
                case 3:
                    mList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.height)));
                    break;
                case 4:
                    mList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.house)));
                    break;
                case 5:
                    mList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.cdLocation)));
                    break;
                case 6:
                    mList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.cdAge)));
                    break;
                case 7:
                    mList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.cdHeight)));
                    break;
            }
        }

        adapter = new InfoChangeDialogAdapter(mContext, mList);
        recyclerView.setLayoutManager(mPickerLayoutManager2);
        recyclerView.setAdapter(adapter);

        // Runs 200 ms later, after show and setContentView have returned, so the list is in place
        // when it scrolls; the Handler uses the calling thread's Looper.
        Handler handler = new Handler();
        Runnable run2 = new Runnable() {
            @Override
            public void run() {

                if (type == 1) {
                    // Default birth year; if it lies outside the 53-year range, nothing is
                    // scrolled and the title stays as the listener left it.
                    int i1 = mList.indexOf("1990");
                    if (i1 != -1) {
                        tv_title.setText(String.format("%s岁", year - Integer.parseInt(mList.get(i1))));
                        mPickerLayoutManager2.scrollToPosition(i1);
                    }
                } else {
                    // Shows the first entry; this needs a non-empty mList, so type must be 2 to 7
                    // on this path.
                    tv_title.setText(String.format("%s", mList.get(0)));
                }
            }
        };
        handler.postDelayed(run2, 200);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports through the same callback with null info, so the caller can tell
                // it apart from a confirm.
                onClickEvent.onConfirm(type, null);
                dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the title text: either the last entry the picker reported or the
                // default set by the delayed task.
                String info = tv_title.getText().toString();
                if (type == 1) {
                    // Strips 岁 so the caller gets the age digits rather than the birth year; for
                    // example, "34岁" becomes "34".
                    onClickEvent.onConfirm(type, info.replaceAll("岁", ""));
                } else {
                    onClickEvent.onConfirm(type, info);
                }
                dismiss();
            }
        });

        setMargin();
        setContentView(inflate);
    }

    /**
     * 设置边距，使dialog宽高填满父布局
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        // Same full-display sizing as in the other dialogs, plus bottom gravity so the content
        // sits at the bottom of the window.
        if (windowManager != null && windowManager.getDefaultDisplay() != null && this.getWindow() != null && this.getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            this.getWindow().setAttributes(lp);
            this.getWindow().setGravity(Gravity.BOTTOM);

        }

    }


    public interface OnClickEvent {
        public void onConfirm(int type, String info);
    }

}
