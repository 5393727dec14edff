/*
 * Shows a bottom-anchored purchase sheet for one shop item: setDataAndEvent shows the dialog,
 * inflates its layout, reads per-size stock from the item's count JSON into a horizontal size
 * picker, and wires the quantity, address and confirm controls. Picking a size that has stock sets
 * curBean and resets number to 1, and plus/minus then keep number between 1 and that size's stock.
 * The address fields are shared state: setData and the clear button change them and
 * refreshLocation redraws them. Confirm checks size, stock, address and balance, then calls
 * onConfirm and dismisses.
 */
package com.fenrora.hongniang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.SizeChooseAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.ImageActivity;
import com.fenrora.hongniang.response.shortResponse.ShopDetailResponse;
import com.fenrora.hongniang.response.shortResponse.ShopDetailSize;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ShopDetailDialog extends Dialog {
    /**
     * Delivery address fields, filled from the item response or setData, cleared by tv_info7, and
     * passed out through both callbacks.
     */
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String detail;
    private Context mContext;
    /**
     * Chosen quantity, kept within 1..curBean.getCount() by the plus/minus handlers.
     */
    private int number;
    private TextView tv_info;
    private TextView tv_info2;
    private TextView tv_info3;
    private TextView tv_info4;
    private TextView tv_info6;
    private TextView tv_info7;
    private TextView tv_info8;
    private View tag3, tag4;
    private ArrayList<ShopDetailSize> mList;
    SizeChooseAdapter adapter;
    /**
     * Time of the last accepted confirm, used to ignore confirm taps within one second of it.
     */
    private long pressTime;
    /**
     * Selected size, null until the user taps a size with stock, which blocks confirm and the
     * quantity buttons.
     */
    ShopDetailSize curBean;

    /**
     * Each constructor keeps the context for inflating the layout, toasts, preferences and image
     * loading.
     */
    public ShopDetailDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ShopDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ShopDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Callbacks from the caller: onConfirm receives the item id, quantity, size name and address
     * of a validated order, and onChoose receives the current address when the user asks to pick
     * one.
     */
    public interface OnClickEvent {
        void onConfirm(String id, int number, String size, String name,
                       String phone, String province, String city, String district, String detail);

        void onChoose(String name, String phone, String province, String city, String district, String detail);
    }

    /**
     * Views used by refreshLocation are found in setDataAndEvent, so this only works after that
     * call.
     */
    public void setData(String name, String phone, String province, String city, String district, String detail) {
        this.name = name;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detail = detail;
        refreshLocation();
    }

    /**
     * An empty name means no address: the detail line and tag4 are hidden and tv_info4 is cleared,
     * and that empty text is what lets tag3 and tv_info4 open the chooser.
     */
    private void refreshLocation() {
        if (FormatUtil.isEmpty(name)) {
            tv_info6.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);
            tv_info4.setText("");
        } else {
            tv_info6.setVisibility(View.VISIBLE);
            tag4.setVisibility(View.VISIBLE);
            tv_info4.setText(String.format("%s %s", name, phone));
            tv_info6.setText(String.format("%s %s %s %s", province, city, district, detail));
        }
    }

    public void setDataAndEvent(final ShopDetailResponse bean, final OnClickEvent onClickEvent) {
        // The sheet cannot be dismissed by back or an outside tap; only the cancel view or a
        // successful confirm closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();

        name = bean.getName();
        phone = bean.getPhone();
        province = bean.getProvince();
        city = bean.getCity();
        district = bean.getDistrict();
        detail = bean.getDetail();
        // Each call starts with no size chosen, even if the dialog was used before.
        curBean = null;

        number = 1;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_shop, null);
        ImageView itemIcon = view.findViewById(R.id.item_icon);
        // The same base plus bean.getImg() is used for the thumbnail and for the one-item list
        // passed to ImageActivity on tap.
        ImageUtil.showImg(mContext, "https://cdn.shop.example/pic/shop/" + bean.getImg(), itemIcon, false);
        itemIcon.setOnClickListener(v -> {
            ArrayList<String> list = new ArrayList<>();
            String url = "https://cdn.shop.example/pic/shop/" + bean.getImg();
            list.add(url);
            ImageActivity.startActivity(mContext, list, url);
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Checks run in order: size chosen, enough stock of that size, an address present, and
            // enough balance.
            if (System.currentTimeMillis() - pressTime < 1000) return;
            if (curBean == null) {
                ToastUtil.show(mContext, "请选择尺码");
                return;
            }
            if (curBean.getCount() < number) {
                ToastUtil.show(mContext, "库存不足");
                return;
            }
            if (FormatUtil.isEmpty(name)) {
                ToastUtil.show(mContext, "请选择收货地址");
                return;
            }
            // The stored money is compared in the same units as price; with price 1999 and number
            // 2 the balance must be at least 3998.
            if (Preference.getInt(mContext, "money") < number * bean.getPrice()) {
                ToastUtil.show(mContext, "现金余额不足");
                return;
            }
            // pressTime is only set once every check passes, so a rejected tap does not start the
            // one-second wait.
            pressTime = System.currentTimeMillis();
            onClickEvent.onConfirm(bean.getId(), number, curBean.getName(), name, phone,
                    province, city, district, detail);
            dismiss();
        });
        tv_plus = view.findViewById(R.id.tv_plus);
        tv_minuse = view.findViewById(R.id.tv_minuse);
        tv_plus.setOnClickListener(v -> {
            if (curBean == null) {
                ToastUtil.show(mContext, "请选择尺码");
                return;
            }
            // Increment then clamp: with stock 3 and number 3, number goes to 4 and back to 3, and
            // the plus icon turns light to show the limit.
            number++;
            if (number > curBean.getCount()) number = curBean.getCount();
            if (number == 1) {
                ImageUtil.showImg(mContext, R.drawable.ic_remove_light, tv_minuse, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_remove_black, tv_minuse, false);
            }
            if (number == curBean.getCount()) {
                ImageUtil.showImg(mContext, R.drawable.ic_add_light, tv_plus, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_add_black, tv_plus, false);
            }
            tv_info.setText(String.format("%s", number));
        });
        tv_minuse.setOnClickListener(v -> {
            if (curBean == null) {
                ToastUtil.show(mContext, "请选择尺码");
                return;
            }
            // Decrement then clamp to 1, so minus at 1 leaves it at 1 with the light minus icon.
            number--;
            if (number < 1) number = 1;
            if (number == 1) {
                ImageUtil.showImg(mContext, R.drawable.ic_remove_light, tv_minuse, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_remove_black, tv_minuse, false);
            }
            if (number == curBean.getCount()) {
                ImageUtil.showImg(mContext, R.drawable.ic_add_light, tv_plus, false);
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_add_black, tv_plus, false);
            }
            tv_info.setText(String.format("%s", number));
        });
        view.findViewById(R.id.item_cancel).setOnClickListener(v -> dismiss());
        TextView tv_info11 = view.findViewById(R.id.tv_info11);
        tv_info11.setText(bean.getColor());
        TextView tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info = view.findViewById(R.id.tv_info);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_info3 = view.findViewById(R.id.tv_info3);
        tv_info4 = view.findViewById(R.id.tv_info4);
        tv_info6 = view.findViewById(R.id.tv_info6);
        tv_info7 = view.findViewById(R.id.tv_info7);
        tv_info8 = view.findViewById(R.id.tv_info8);
        tag3 = view.findViewById(R.id.tag3);
        tag4 = view.findViewById(R.id.tag4);
        // Placeholder text, replaced below by the total stock once the size JSON is read.
        tv_info2.setText("库存**件");
        tv_info3.setText("请选择 尺码");
        // Clears every address field; refreshLocation then hides the address and lets tag3 or
        // tv_info4 open the chooser.
        tv_info7.setOnClickListener(v -> {
            this.name = null;
            this.phone = null;
            this.province = null;
            this.city = null;
            this.district = null;
            this.detail = null;
            refreshLocation();
        });
        // tv_info8 opens the chooser whether or not an address is set.
        tv_info8.setOnClickListener(v -> onClickEvent.onChoose(name, phone, province, city, district, detail));
        tv_info.setText(String.format("%s", number));
        refreshLocation();
        // tag3 and tv_info4 open the chooser only while no address is displayed.
        tag3.setOnClickListener(v -> {
            if (FormatUtil.isEmpty(tv_info4.getText().toString()))
                onClickEvent.onChoose(name, phone, province, city, district, detail);
        });
        tv_info4.setOnClickListener(v -> {
            if (FormatUtil.isEmpty(tv_info4.getText().toString()))
                onClickEvent.onChoose(name, phone, province, city, district, detail);
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        try {
            // The count value is a JSON object whose keys are size names and values are stock;
            // {"S":2,"M":0} gives sizes S with 2 and M with 0, and a non-integer value becomes 0
            // through optInt.
            JSONObject jo = new JSONObject(bean.getCount().toString());
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String e = it.next();
                ShopDetailSize sz = new ShopDetailSize();
                sz.setCount(jo.optInt(e, 0));
                sz.setName(e);
                mList.add(sz);
            }
        } catch (Exception e) {
        }
        // Until a size is picked, the label shows stock summed over all sizes, 2 in the example
        // above.
        int count = 0;
        for (ShopDetailSize size : mList) {
            count += size.getCount();
        }
        tv_info2.setText(String.format("库存%s件", count));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new SizeChooseAdapter(mContext, mList, bean.getImgSize(), new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ShopDetailSize size = mList.get(position);
                // Taps on sizes with zero stock change nothing, so curBean always has stock of at
                // least 1.
                if (size.getCount() > 0) {
                    // Marks only the tapped size as selected and clears the rest, then hands the
                    // list back to the adapter to redraw.
                    for (int i = 0; i < mList.size(); i++) {
                        ShopDetailSize shopDetailSize = mList.get(i);
                        if (i == position) {
                            curBean = shopDetailSize;
                            shopDetailSize.setSelected(true);
                        } else {
                            shopDetailSize.setSelected(false);
                        }
                        mList.set(i, shopDetailSize);
                    }
                    adapter.setData(mList);
                    // A new size resets the quantity to 1 with the light minus and black plus
                    // icons, and the stock label switches to that size's count.
                    number = 1;
                    tv_info.setText(String.format("%s", number));
                    ImageUtil.showImg(mContext, R.drawable.ic_remove_light, tv_minuse, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_add_black, tv_plus, false);
                    tv_info2.setText(String.format("库存%s件", size.getCount()));
                }
            }
        }));
        // Price is divided by 100 and rounded half-up to two places, so 1999 shows as 19.99.
        tv_info1.setText(new BigDecimal(bean.getPrice() / 100f).setScale(2, RoundingMode.HALF_UP) + "");
        // Window attributes are set before setContentView, and show() already ran at the top so
        // the window exists.
        setMargin();
        setContentView(view);
    }

    /**
     * Quantity buttons, found and wired in setDataAndEvent and restyled by the plus, minus and
     * size handlers.
     */
    private ImageView tv_plus, tv_minuse;

    /**
     * Stretches the dialog to the screen width, lets its height follow content and pins it to the
     * bottom; nothing changes if the window manager, display or window is missing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = dm.widthPixels;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                getWindow().setAttributes(lp);
            }
        }
    }

}
