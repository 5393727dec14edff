/*
 * A bottom-anchored dialog for entering a delivery address: name, mobile number, a province, city
 * and area picked elsewhere, and a detail line. setDataAndEvent shows the dialog, inflates the
 * layout, pre-fills the fields and wires the buttons. Tapping the area field calls onChoose so the
 * host can run its picker and pass the result back through setArea, which updates both the stored
 * province, city and area and the displayed text. Confirm validates the inputs in order and, only
 * if all pass, reports them through onConfirm and dismisses.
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
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;

public class ShopAddressDialog extends Dialog {
    private Context mContext;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String detail;
    /**
     * These views are bound only inside setDataAndEvent and are null until then.
     */
    EditText edit_address;
    TextView edit_area;
    EditText edit_name;
    EditText edit_phone;

    public interface OnClickEvent {
        void onConfirm(String name, String phone, String province, String city, String area, String detail);

        void onChoose();
    }

    public ShopAddressDialog(Context context) {
        super(context);
        mContext = context;
    }


    public ShopAddressDialog(Context context, int themeId) {
        super(context, themeId);
        mContext = context;
    }

    public ShopAddressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Must follow setDataAndEvent, since edit_area is null before it; for example ("Guangdong",
     * "Shenzhen", "Nanshan") is shown as "Guangdong Shenzhen Nanshan", and the province stored
     * here is what the confirm check later tests.
     */
    public void setArea(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        edit_area.setText(String.format("%s %s %s", province, city, area));
    }

    public void setDataAndEvent(String name, String phone, String province, String city, String area, String detail, OnClickEvent onClickEvent) {
        // The back key and outside taps are both disabled, so the cancel and confirm buttons are
        // the dialog's own ways to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_shop_address, null);
        View item_cancel = contentView.findViewById(R.id.item_cancel);
        View btn_confirm = contentView.findViewById(R.id.btn_confirm);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast: empty
                // name, name format, empty phone, mobile format, missing province, empty detail;
                // city and area are not checked on their own.
                String name = edit_name.getText().toString();
                if (FormatUtil.isEmpty(name)) {
                    ToastUtil.show(mContext, "请填写收货人姓名");
                    return;
                }
                if (!DeviceUtil.isName(name)) {
                    ToastUtil.show(mContext, "姓名格式错误");
                    return;
                }
                String phone = edit_phone.getText().toString();
                if (FormatUtil.isEmpty(phone)) {
                    ToastUtil.show(mContext, "请填写收货人手机号");
                    return;
                }
                if (!DeviceUtil.isMobile(phone)) {
                    ToastUtil.show(mContext, "手机号格式错误");
                    return;
                }
                // Reads the field rather than the parameter, so a province supplied later by
                // setArea counts here.
                if (FormatUtil.isEmpty(ShopAddressDialog.this.province)) {
                    ToastUtil.show(mContext, "请选择收货地址");
                    return;
                }
                String detail = edit_address.getText().toString();
                if (FormatUtil.isEmpty(detail)) {
                    ToastUtil.show(mContext, "请填写详细地址");
                    return;
                }
                // Passes the typed name, phone and detail together with the stored province, city
                // and area.
                onClickEvent.onConfirm(name, phone, ShopAddressDialog.this.province, ShopAddressDialog.this.city, ShopAddressDialog.this.area, detail);
                dismiss();
            }
        });
        edit_area = contentView.findViewById(R.id.edit_area);
        edit_name = contentView.findViewById(R.id.edit_name);
        edit_phone = contentView.findViewById(R.id.edit_phone);
        edit_address = contentView.findViewById(R.id.edit_address);
        this.name = name;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.area = area;
        this.detail = detail;
        edit_name.setText(name);
        edit_phone.setText(phone);
        edit_address.setText(detail);
        // An empty prefilled name leaves the area text blank even when province, city and area
        // were passed in, though the fields still hold them for the confirm check; otherwise the
        // cursor moves to the end of the name and the area text is built.
        if (FormatUtil.isEmpty(this.name)) {
            edit_area.setText("");
        } else {
            edit_name.setSelection(this.name.length());
            edit_area.setText(String.format("%s %s %s", province, city, area));
        }
        edit_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose();
            }
        });
        setMargin();
        setContentView(contentView);
    }

    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = outMetrics.widthPixels;
        // Full display width, wrap-content height and bottom gravity make the dialog a bottom
        // sheet spanning the screen width.
        layoutParams.height =WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
    }
}
