/*
 * Shows a list of strings as choices in a dialog and reports the user's pick through a callback.
 * The constructor already shows the dialog, and setDataAndEvent then wraps each string in a
 * PickerBean, builds the view and binds a PickerAdapter. The adapter's click handler toggles the
 * selected flags of the beans in the shared dataList, and the confirm button reads those same
 * flags back. For TYPE_USER_CHARM_PART any number of items may be chosen and are joined with "、";
 * for every other type one item is kept. The dialog type also picks the title text.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PickerAdapter;
import com.fenrora.hongniang.base.PickerBean;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
        * 描述：选择器弹框
        */

public class PickerDialog extends AlertDialog {

    /**
     * Saved by init and used to inflate the layout and to look up the window manager in setMargin.
     */
    private Context mContext;
    private PickerAdapter adapter;
    /**
     * Rebuilt on each setDataAndEvent call. The adapter and both click handlers read and write the
     * selection flags held here, which keeps the list rows and the confirm result in step.
     */
    private ArrayList<PickerBean> dataList;
    /**
     * Horizontal margin subtracted from the screen width in setMargin. It goes through
     * FormatUtil.Dp2Px before the subtraction.
     */
    private static final int MARGIN_DEFAULT = 40;


    /**
     * Type codes passed to setDataAndEvent. They choose the title in setText and are handed back
     * unchanged to OnClickEvent.onConfirm.
     */
    public static final int TYPE_CD_LOCATION = 1001;
    public static final int TYPE_CD_AGE = 1002;
    public static final int TYPE_CD_HEIGHT = 1003;
    public static final int TYPE_CD_EDUCATION = 1004;
    public static final int TYPE_CD_INCOME = 1005;


    public static final int TYPE_USER_AGE = 2001;
    public static final int TYPE_USER_EDUCATION = 2002;
    public static final int TYPE_USER_MARRIAGE = 2003;
    public static final int TYPE_USER_HEIGHT = 2004;
    public static final int TYPE_USER_INCOME = 2005;
    public static final int TYPE_USER_HOUSE = 2006;
    public static final int TYPE_USER_CHARM_PART = 2007;
    public static final int TYPE_USER_BLOOD_TYPE = 2008;
    public static final int TYPE_USER_MARRIAGE_AFTER = 2009;
    public static final int TYPE_USER_MARRIAGE_BEFORE = 2010;
    public static final int TYPE_CHARGE = 2011;

    public PickerDialog(Context context) {
        super(context);
        init(context);
    }

    public PickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    /**
     * Both constructors call this. It shows the dialog at once, so a PickerDialog is on screen as
     * soon as it is built, and it stops touches outside the dialog from closing it.
     */
    private void init(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * 初始化数据以及设置事件
     *
     * @param mList
     * @param onClickEvent
     */
    public void setDataAndEvent(final int dialogType, final List<String> mList, final OnClickEvent onClickEvent) {

        // A null list closes the dialog the constructor opened and binds no view. An empty list
        // still shows a dialog, with no items in it.
        if (mList == null) {
            this.dismiss();
            return;
        } else {
            this.show();
        }

        List<String> mDataList = mList;

        // A fresh list replaces any earlier one, so selections from a previous call are dropped.
        dataList = new ArrayList<>();

        for (String data : mDataList) {
            PickerBean pickerBean = new PickerBean();
            pickerBean.setContent(data);
            dataList.add(pickerBean);
        }


        View popView = LayoutInflater.from(mContext).inflate(R.layout.dialog_picker, null);

        TextView dialog_title = popView.findViewById(R.id.dialog_title);

        setText(dialogType, dialog_title);




        View dialog_close = popView.findViewById(R.id.dialog_close);
        View dialog_confirm = popView.findViewById(R.id.dialog_confirm);
        RecyclerView dialog_recycler = popView.findViewById(R.id.dialog_recycler);


        // The boolean tells the adapter whether multiple selection is on, which is true only for
        // TYPE_USER_CHARM_PART.
        adapter = new PickerAdapter(mContext, dialogType==TYPE_USER_CHARM_PART, dataList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Multi-select flips the tapped item, so a second tap clears it. Single select
                // clears every flag first, so at most one item is set: tapping item 2 after item 0
                // leaves only item 2 selected.
                if (dialogType == TYPE_USER_CHARM_PART) {
                    boolean isSelected = dataList.get(pos).isSelected();
                    dataList.get(pos).setSelected(!isSelected);
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    dataList.get(pos).setSelected(true);
                }
                // The whole list is refreshed because, in single-select mode, up to two rows
                // change.
                adapter.notifyDataSetChanged();
            }
        });

        dialog_recycler.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        dialog_recycler.setAdapter(adapter);

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first selected item is sent and the dialog closes. If nothing is selected,
                // the loop ends without a callback and the dialog stays open.
                if (dialogType != TYPE_USER_CHARM_PART) {
                    String selectedContent = "";
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            selectedContent = dataList.get(i).getContent();
                            onClickEvent.onConfirm(dialogType, selectedContent);
                            dismiss();
                            return;
                        }
                    }
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).isSelected()) {
                            stringBuilder.append(dataList.get(i).getContent());
                            stringBuilder.append("、");
                        }
                    }

                    // Each selected item is followed by "、", so the trailing one is cut off.
                    // Selecting A and B builds "A、B、" of length 4, and subSequence(0, 3) gives
                    // "A、B". An empty builder means nothing was selected, so no callback runs and
                    // the dialog stays open.
                    if (stringBuilder.toString().length() > 0) {
                        String charmPart = stringBuilder.subSequence(0, stringBuilder.toString().length() - 1).toString();
                        onClickEvent.onConfirm(dialogType, charmPart);
                        dismiss();
                    }
                }

            }
        });

        // The window width is set before the inflated view becomes the content view.
        setMargin();

        this.setContentView(popView);

    }

    /**
     * Types not listed here leave whatever title the layout defines.
     */
    private void setText(int dialogType, TextView dialog_title) {
        switch (dialogType) {
            case TYPE_CD_LOCATION:
                dialog_title.setText("修改所在地");
                break;
            case TYPE_CD_AGE:
                dialog_title.setText("修改年龄");
                break;
            case TYPE_CD_HEIGHT:
                dialog_title.setText("修改身高");
                break;
            case TYPE_CD_EDUCATION:
                dialog_title.setText("修改最低学历");
                break;
            case TYPE_CD_INCOME:
                dialog_title.setText("修改最低收入");
                break;
            case TYPE_USER_AGE:
                dialog_title.setText("修改年龄");
                break;
            case TYPE_USER_EDUCATION:
                dialog_title.setText("修改学历");
                break;
            case TYPE_USER_MARRIAGE:
                dialog_title.setText("修改婚姻状况");
                break;
            case TYPE_USER_HEIGHT:
                dialog_title.setText("修改身高");
                break;
            case TYPE_USER_INCOME:
                dialog_title.setText("修改月收入");
                break;
            case TYPE_USER_HOUSE:
                dialog_title.setText("修改住房情况");
                break;
            case TYPE_USER_CHARM_PART:
                dialog_title.setText("修改魅力部位");
                break;
            case TYPE_USER_BLOOD_TYPE:
                dialog_title.setText("修改血型");
                break;
            case TYPE_USER_MARRIAGE_AFTER:
                dialog_title.setText("修改婚后与父母同居");
                break;
            case TYPE_USER_MARRIAGE_BEFORE:
                dialog_title.setText("婚前同居");
                break;
            case TYPE_CHARGE:
                dialog_title.setText("选择爱心数量");
                break;
        }
    }

    /**
     * Hiding is turned into dismissing, so any hide call tears the dialog down instead of keeping
     * it for a later show.
     */
    @Override
    public void hide() {
        dismiss();
    }

    /**
     * 设置弹框左右间距
     */
    private void setMargin() {
        // Returns without changing anything if the window manager, its display, the window or its
        // attributes are null.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }

        wm.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, on a 1080-pixel-wide screen where Dp2Px turns 40 into 120, the width
        // becomes 960, while the height follows the content.
        lp.width = dm.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Callback for the confirm button. The content is the single chosen string, or the joined list
     * for TYPE_USER_CHARM_PART.
     */
    public interface OnClickEvent {
        void onConfirm(int dialogType, String content);
    }
}
