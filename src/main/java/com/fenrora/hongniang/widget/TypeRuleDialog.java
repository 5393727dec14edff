/*
 * Shows a full-screen dialog that cannot be cancelled, with two tabs: rules, and a record list of
 * BrowseBean items. setDataAndEvent shows the dialog and inflates dialog_type_rule. It binds the
 * list to a RecyclerView and stores the tab containers and panels in fields. Tapping a tab calls
 * changeTab, which reads those fields and mList to recolor the tab labels and switch panels. Only
 * the close view dismisses the dialog.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.InviteCashAdapter;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;

import java.util.ArrayList;

/**
 * 自定义弹窗
 */
public class TypeRuleDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;
    /**
     * Tab containers, each expected to hold a TextView label at child 0 and an indicator view at
     * child 1, as changeTab reads them by index.
     */
    private RelativeLayout layout_part1;
    private RelativeLayout layout_part2;
    /**
     * Panels switched by changeTab: the rules text, the record list, and the placeholder shown
     * when the list is empty.
     */
    private View layout_rule;
    private View layout_record;
    private View layout_empty;
    /**
     * List given to setDataAndEvent; changeTab(1) checks its size to choose between the record
     * panel and the empty panel.
     */
    private ArrayList<BrowseBean> mList;

    public TypeRuleDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeRuleDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Needs the fields set in setDataAndEvent, which is where the tab listeners that call this are
     * attached. Until the first tap, the panels keep whatever visibility the layout gives them.
     */
    private void changeTab(int type) {
        TextView tv_part1 = (TextView) layout_part1.getChildAt(0);
        View view_part1 = layout_part1.getChildAt(1);
        TextView tv_part2 = (TextView) layout_part2.getChildAt(0);
        View view_part2 = layout_part2.getChildAt(1);
        switch (type) {
            // Rules tab: its label takes #C30A1D and the other #FE4A4B, and the records and empty
            // panels are both hidden.
            case 0:
                tv_part1.setTextColor(Color.parseColor("#C30A1D"));
                tv_part2.setTextColor(Color.parseColor("#FE4A4B"));
                view_part1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the unselected indicator's space, so the tab
                // row does not shift when switching.
                view_part2.setVisibility(View.INVISIBLE);
                layout_rule.setVisibility(View.VISIBLE);
                layout_record.setVisibility(View.GONE);
                layout_empty.setVisibility(View.GONE);
                break;
            case 1:
                tv_part1.setTextColor(Color.parseColor("#FE4A4B"));
                tv_part2.setTextColor(Color.parseColor("#C30A1D"));
                view_part1.setVisibility(View.INVISIBLE);
                view_part2.setVisibility(View.VISIBLE);
                layout_rule.setVisibility(View.GONE);
                // Records tab with, e.g., 3 items shows the list; with 0 items it shows the empty
                // panel instead. A null list throws here.
                if (mList.size() > 0) {
                    layout_record.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                } else {
                    layout_record.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setDataAndEvent(ArrayList<BrowseBean> list) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_rule, null);
        // A null listener still makes the root clickable, so taps on its background are consumed.
        contentView.setOnClickListener(null);

        mList = list;
        InviteCashAdapter mAdapter = new InviteCashAdapter(mContext, list);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);

        layout_part1 = contentView.findViewById(R.id.layout_part1);
        layout_part2 = contentView.findViewById(R.id.layout_part2);
        layout_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });
        layout_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });

        layout_rule = contentView.findViewById(R.id.layout_rule);
        layout_record = contentView.findViewById(R.id.layout_record);
        layout_empty = contentView.findViewById(R.id.layout_empty);

        View view = contentView.findViewById(R.id.iv_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();

        // Set after show() because AlertDialog installs its own content on first show and would
        // replace this view.
        setContentView(contentView);

    }

    /**
     * Sets the window to the default display's pixel size; if any of the window manager, display,
     * window or attributes is null, the size is not changed.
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

        void onConfirm(int isAuto);
    }

}
