/*
 * Full-screen picker with three wheels for province, city and area, read from a raw JSON resource.
 * The resource is an object keyed by province name; each value is an object keyed by city name
 * holding an array of area names. setDataAndEvent shows the dialog, builds the three lists with
 * the first entry of each level preselected, and wires the wheels so a province change reloads
 * cities and areas and a city change reloads areas. Each loader re-reads and parses the whole
 * resource and refills a list field in place, and those same lists are handed to the wheels.
 * Confirm passes the three selected models to the caller and dismisses.
 */
package com.fenrora.hongniang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.AreaModel;
import com.zyyoona7.wheel.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaPickDialog extends Dialog {
    private static final String TAG = "AreaPickDialog";
    private Context mContext;
    private String province,city,area;
    private WheelView pView,cView,aView;
    /**
     * Created in setDataAndEvent; the loaders clear and refill these lists, so they must exist
     * before any loader runs.
     */
    private List<AreaModel> pList,cList,aList;


    public AreaPickDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public AreaPickDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public AreaPickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    private void getPList(){
        try {
            InputStream is = mContext.getResources().openRawResource(R.raw.pca);
            // The buffer is sized by available() and filled with one read, then decoded with the
            // platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String result = new String(buffer);
            JSONObject jsonObject = new JSONObject(result);
            pList.clear();
            // Provinces appear in the key order that JSONObject.keys() returns.
            Iterator<String> oit = jsonObject.keys();
            while (oit.hasNext())
            {
                String str = oit.next();
                AreaModel areaModel = new AreaModel();
                areaModel.setName(str);
                pList.add(areaModel);
            }

        } catch (Exception e) {

        }
    }

    private void getCList(String key){
        try {
            InputStream is = mContext.getResources().openRawResource(R.raw.pca);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String result = new String(buffer);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject(key);
            // An unknown province returns before clear, leaving cList with its previous contents.
            if (data == null) {
                return;
            }
            cList.clear();
            Iterator<String> oit = data.keys();
            while (oit.hasNext())
            {
                String str = oit.next();
                AreaModel areaModel = new AreaModel();
                areaModel.setName(str);
                cList.add(areaModel);
            }

        } catch (Exception e) {

        }
    }

    private void getAList(String key,String ckey){
        try {
            InputStream is = mContext.getResources().openRawResource(R.raw.pca);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String result = new String(buffer);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject(key);
            // If the province or city key is missing, the method exits before clear, through this
            // check or through the swallowed exception from a null data, so aList keeps its
            // previous contents.
            JSONArray array = data.optJSONArray(ckey);
            if (array == null) {
                return;
            }
            aList.clear();
            for (int i = 0; i < array.length(); i++) {
                // Each array element becomes a name through toString.
                String str = array.get(i).toString();
                AreaModel areaModel = new AreaModel();
                areaModel.setName(str);
                aList.add(areaModel);
            }
        } catch (Exception e) {

        }


    }
    public void setDataAndEvent(final OnCilckEvent onclickEvent) {
        // The dialog can only be closed through the close or confirm views, not by the back key or
        // a touch outside.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.show();
        province = null;
        city = null;
        area = null;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_area_picker, null);
        pView = view.findViewById(R.id.pView);
        cView = view.findViewById(R.id.cView);
        aView = view.findViewById(R.id.aView);

        pView.setVisibleItems(10);
        cView.setVisibleItems(10);
        aView.setVisibleItems(10);

        pList = new ArrayList<>();
        cList = new ArrayList<>();
        aList = new ArrayList<>();


        // The chain must run in this order, since each level is looked up by the first name chosen
        // at the level above: the first province names the city object, and its first city names
        // the area array that fills aList.
        getPList();
        province = pList.get(0).getName();
        getCList(province);
        city = cList.get(0).getName();
        getAList(province,city);
        area = aList.get(0).getName();
        pView.setData(pList);
        cView.setData(cList);
        aView.setData(aList);

        // A province change selects the first city of that province and reloads its areas; the
        // province and city fields hold the current pair that getAList needs.
        pView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object data, int position) {
                AreaModel model = pList.get(position);
                province = model.getName();
                getCList(province);
                cView.setData(cList);
                AreaModel model1 = cList.get(0);
                city = model1.getName();
                getAList(province,city);
                aView.setData(aList);
            }
        });

        cView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object data, int position) {
                // Looks up areas under the province field, which the province listener or the
                // initial chain has set.
                AreaModel model = cList.get(position);
                city = model.getName();
                getAList(province,city);
                aView.setData(aList);
            }
        });


        View closeView = view.findViewById(R.id.item_close);
        View confirmView = view.findViewById(R.id.item_confirm);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheels' current items rather than the province, city and area fields,
                // and calls back before dismissing.
                AreaModel p = (AreaModel) pView.getSelectedItemData();
                AreaModel c = (AreaModel) cView.getSelectedItemData();
                AreaModel a = (AreaModel) aView.getSelectedItemData();
                onclickEvent.onConfirm(p,c,a);
                dismiss();
            }
        });
        view.setOnClickListener(null);
        setMargin();
        setContentView(view);

    }
    /**
     * Sizes the dialog window to the display's full pixel width and height; nothing changes if the
     * window manager or window is missing.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (windowManager != null && getWindow() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Callback that receives the selected province, city and area models when confirm is pressed.
     */
    public interface OnCilckEvent {
        void onConfirm(AreaModel p,AreaModel c,AreaModel a);
    }
}
