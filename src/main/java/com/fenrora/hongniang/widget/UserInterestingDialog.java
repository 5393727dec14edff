/*
 * Shows a full-width dialog at the bottom of the screen, and what it shows depends on the runtime
 * type of the object given to setDataAndEvent. A String opens a recharge picker built from a raw
 * JSON resource. A MainPageResponse opens a user profile card. An ActionApplyFriend opens a
 * friend-request card with its gift. Any other object dismisses the dialog at once. Each action
 * button reports back through the caller's OnClickEvent.onConfirm, passing either the selected
 * Charge or a CustomEvent that carries an event constant and an id, and then dismisses. The charge
 * and gift lists are parsed lazily into fields, so a reused instance keeps both lists and their
 * selection flags.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChargeInDialogAdapter;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class UserInterestingDialog extends AlertDialog{

    /**
     * Used only in the debug log written when a charge item is clicked.
     */
    private static final String TAG = "UserPreferDialog";
    /**
     * Stored at construction; used for inflating, raw resources, preferences, image loading and
     * the window service.
     */
    private Context mContext;
    /**
     * Null until the first String call; holds each Charge's selection flag, which the adapter, the
     * item-click handler and the confirm handler all read or change.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Null until the first ActionApplyFriend call; searched by gift id to fill the request card.
     */
    private ArrayList<Gift> giftList;
    /**
     * Kept in a field so the item-click callback created alongside it can call
     * notifyDataSetChanged on it.
     */
    private ChargeInDialogAdapter adapter;


    /**
     * Delegates to the two-argument constructor with a theme value of 0.
     */
    public UserInterestingDialog(@NonNull Context context) {
        this(context,0);
    }

    /**
     * Passes R.style.UserPreferDialogStyle to the superclass as the dialog style, then stores the
     * context.
     */
    public UserInterestingDialog(@NonNull Context context,int theme) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    /**
     * Only records the context; the lists are parsed later, on demand, by the branch that needs
     * them.
     */
    private void init(Context context){
        mContext=context;

    }

    /**
     * Fills giftList from DataUtil's full gift data and leaves out two ids. The list is created
     * before the try, so giftList is never null after this runs; an exception simply leaves
     * whatever was added before it.
     */
    private void parseGift(){
        giftList=new ArrayList<>();
        try {
            ArrayList<Gift> temp=DataUtil.parseAllGiftData(mContext);
            for(Gift info:temp){
                // These two ids are never shown on the request card.
                if(info.getId()==100||info.getId()==99){
                    continue;
                }
                giftList.add(info);
            }
        }catch (Exception ignored){}
    }

    /**
     * Reads the raw charge resource in one piece, parses it as a JSON array and turns each element
     * into a Charge with Gson. Exceptions are swallowed: a failure before the list is created
     * leaves chargeList null, and a later one leaves it partly filled.
     */
    private void parseCharge(){
        try (InputStream inputStream = mContext.getResources().openRawResource(R.raw.charge)) {
            // The buffer is sized from available() and filled by a single read; new String then
            // decodes it with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);

            Gson gson=new Gson();
            chargeList=new ArrayList<>();
            for (int i = 0; i <jsonArray.length() ; i++) {
                Charge charge=gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                // Pre-selects the first charge, so the confirm button has a selection before the
                // user taps anything.
                if(i==0){
                    charge.setSelected(true);
                }
                chargeList.add(charge);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls show() first so the AlertDialog's own content exists before setContentView replaces
     * it. It then builds one of three layouts, picked by the type of object, and wires each button
     * to onClickEvent.
     */
    public void setDataAndEvent(Object object, final OnClickEvent onClickEvent){
        // Taps outside the dialog do not close it; the close view or an action button dismisses
        // it.
        setCanceledOnTouchOutside(false);
        show();
        if(object instanceof String){
            // Parsed only once per instance; later String calls reuse the list and its current
            // selection.
            if (chargeList == null) {
                parseCharge();
            }
            View recharge = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            View close = recharge.findViewById(R.id.dialog_close);
            final TextView dialog_title= recharge.findViewById(R.id.dialog_title);
            final Button dialog_confirm=recharge.findViewById(R.id.dialog_confirm);
            final View dialog_pay_type1=recharge.findViewById(R.id.dialog_pay_type1);
            final View dialog_pay_type2=recharge.findViewById(R.id.dialog_pay_type2);
            final ImageView dialog_pay_tag1=recharge.findViewById(R.id.dialog_pay_tag1);
            final ImageView dialog_pay_tag2=recharge.findViewById(R.id.dialog_pay_tag2);

            // Starts with the second payment option highlighted, and the confirm tag set to match.
            dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
            dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
            dialog_pay_tag1.setVisibility(View.INVISIBLE);
            dialog_pay_tag2.setVisibility(View.VISIBLE);
            // The tag holds the chosen payment option, 0 for the first and 1 for the second; the
            // confirm handler copies it into Charge.setChargeType.
            dialog_confirm.setTag(1);
            final ImageView iv_pay_wx=recharge.findViewById(R.id.iv_pay_wx);
            final ImageView iv_pay_zfb=recharge.findViewById(R.id.iv_pay_zfb);
            ImageUtil.showImg(mContext,R.drawable.icon_room_pay_wx,iv_pay_wx,false);
            ImageUtil.showImg(mContext,R.drawable.icon_room_pay_ali,iv_pay_zfb,false);
            ImageUtil.showImg(mContext,R.drawable.icon_room_pay_selected,dialog_pay_tag1,false);
            ImageUtil.showImg(mContext,R.drawable.icon_room_pay_selected,dialog_pay_tag2,false);
            // Each option listener swaps the backgrounds, swaps which check mark is visible and
            // sets the tag, so the highlight and the tag always agree.
            dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_tag1.setVisibility(View.VISIBLE);
                    dialog_pay_tag2.setVisibility(View.INVISIBLE);
                    dialog_confirm.setTag(0);
                }
            });
            dialog_pay_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_tag1.setVisibility(View.INVISIBLE);
                    dialog_pay_tag2.setVisibility(View.VISIBLE);
                    dialog_confirm.setTag(1);
                }
            });
            // Clears every flag and then sets the clicked one, so exactly one charge is selected.
            // It rewrites the confirm text with that charge's price; a price of 30 fills the %s
            // with 30. It then redraws the whole grid.
            adapter=new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: "+position);
                    for (int i = 0; i <chargeList.size() ; i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    dialog_confirm.setText(String.format("立即支付（%s元）",chargeList.get(position).getPrice()));
                    adapter.notifyDataSetChanged();
                }
            });
            // Shows the integer stored in preferences under "diamond"; the format puts it in %s.
            dialog_title.setText(String.format("我的爱心：%s",Preference.getInt(mContext,"diamond")));
            RecyclerView dialog_recycler=recharge.findViewById(R.id.dialog_recycler);
            // Charges are laid out three per row.
            dialog_recycler.setLayoutManager(new GridLayoutManager(mContext,3));
            dialog_recycler.setAdapter(adapter);
            // Uses the first selected charge, stamps the payment tag on it, hands it to the
            // callback and dismisses. If none is selected, the click does nothing and the dialog
            // stays open.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i <chargeList.size() ; i++) {
                        if(chargeList.get(i).isSelected()){
                            Charge info=chargeList.get(i);
                            info.setChargeType((Integer)dialog_confirm.getTag());
                            onClickEvent.onConfirm(info);
                            dismiss();
                            break;
                        }
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Window attributes are set before the content view is installed.
            setMargin();
            setContentView(recharge);
        }else if(object instanceof MainPageResponse){
            // Profile card; every action sends response.getUid() in a CustomEvent.
            final MainPageResponse response= (MainPageResponse) object;
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_interest, null);
            ImageView close =layout.findViewById(R.id.dialog_close);
            ImageView item_icon=layout.findViewById(R.id.dialog_item_icon);
            TextView item_title=layout.findViewById(R.id.dialog_item_title);
            View  fun_left=layout.findViewById(R.id.dialog_fun_left);
            View fun_right=layout.findViewById(R.id.dialog_fun_right);
            TextView info_tag1=layout.findViewById(R.id.dialog_info_tag1);
            TextView info_tag2=layout.findViewById(R.id.dialog_info_tag2);
            TextView info_tag3=layout.findViewById(R.id.dialog_info_tag3);
            ImageView fun_left_icon =layout.findViewById(R.id.dialog_fun_left_icon);
            ImageView fun_right_icon=layout.findViewById(R.id.dialog_fun_right_icon);
            ImageView vip_tag=layout.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag=layout.findViewById(R.id.item_icon_tag);

            // Both VIP views become visible for any non-empty type, but images are loaded only for
            // "vip7" and "vip30"; other values keep the layout's defaults.
            if(FormatUtil.isNotEmpty(response.getVipType())){
                vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);
                switch (response.getVipType()){
                    case "vip7":
                        ImageUtil.showImg(mContext,R.drawable.icon_tag_vip_7,vip_tag,false);
                        ImageUtil.showImg(mContext,R.drawable.header_vip_7,item_icon_tag,false);
                        break;
                    case "vip30":
                        ImageUtil.showImg(mContext,R.drawable.icon_tag_vip_30,vip_tag,false);
                        ImageUtil.showImg(mContext,R.drawable.header_vip_30,item_icon_tag,false);
                        break;
                }
            }
            // Only the first avatar entry is used. A value that starts with "http" is loaded as
            // is; otherwise it is prefixed with a fixed avatar base path plus "mid_".
            if(response.getAvatar()!=null&&response.getAvatar().size()>0){
                String icon=response.getAvatar().get(0);
                if(icon.startsWith("http")){
                    ImageUtil.showImg(mContext,icon,item_icon,true);
                }else{
                    ImageUtil.showImg(mContext,"https://cdn.example/user/avatar/v1/mid_"+icon,item_icon,true);
                }
            }
            item_title.setText(response.getNickName());
            
            // Empty age, height or location uses GONE, so the missing tag takes no space in the
            // row.
            if(FormatUtil.isNotEmpty(response.getAge())){
                info_tag1.setVisibility(View.VISIBLE);
                info_tag1.setText(response.getAge()+"岁");
            }else{
                info_tag1.setVisibility(View.GONE);
            }
            if(FormatUtil.isNotEmpty(response.getHeight())){
                info_tag2.setVisibility(View.VISIBLE);
                info_tag2.setText(response.getHeight());
            }else{
                info_tag2.setVisibility(View.GONE);
            }
            if(FormatUtil.isNotEmpty(response.getLocation())){
                info_tag3.setVisibility(View.VISIBLE);
                info_tag3.setText(response.getLocation());
            }else{
                info_tag3.setVisibility(View.GONE);
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // A tap on the avatar asks the caller to open the user's detail view.
            item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL,response.getUid()));
                    dismiss();
                }
            });
            // The left and right buttons differ only in their event constant.
            fun_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_LEFT,response.getUid()));
                    dismiss();
                }
            });
            fun_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_PREFER_RIGHT,response.getUid()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(layout);
        }else if(object instanceof ActionApplyFriend){
            // Parsed once per instance, like the charge list.
            if(giftList==null){
                parseGift();
            }
            final ActionApplyFriend apply=(ActionApplyFriend) object;
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);
            ImageView close =layout.findViewById(R.id.dialog_close);
            View dialog_confirm=layout.findViewById(R.id.dialog_confirm);
            ImageView item_icon_sub=layout.findViewById(R.id.dialog_item_icon_sub);
            TextView item_title=layout.findViewById(R.id.dialog_item_title);
            TextView item_count=layout.findViewById(R.id.dialog_item_count);
            // Builds the title from the nickname, the age and the location. Nickname "A", age "25"
            // and location "X" give "A 25岁 X"; an empty age or location is left out, but the
            // nickname's trailing space stays.
            StringBuilder builder=new StringBuilder();
            builder.append(apply.getNickName()).append(" ");
            if(FormatUtil.isNotEmpty(apply.getAge())){
                builder.append(apply.getAge()).append("岁 ");
            }
            if(FormatUtil.isNotEmpty(apply.getLocation())){
                builder.append(apply.getLocation());
            }
            item_title.setText(builder.toString());

            // Shows the first gift whose id matches the request, with its diamond value as the
            // count. With no match, the count and gift image keep their layout defaults.
            for(Gift gift:giftList){
                if(gift.getId()==apply.getGiftId()){
                    item_count.setText(String.format("%s",gift.getDiamond()));
                    ImageUtil.showImg(mContext,"https://cdn.example/pic/xqgift/"+gift.getImg(),item_icon_sub,false);
                    break;
                }
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView item_icon=layout.findViewById(R.id.dialog_item_icon);
            // Here the avatar is a single string, and the base path has no "mid_" prefix, unlike
            // the profile card.
            if(apply.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext,apply.getAvatar(),item_icon,true);
            }else{
                ImageUtil.showImg(mContext,"https://cdn.example/user/avatar/v1/"+apply.getAvatar(),item_icon,true);
            }
            item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both actions on this card send apply.getApplyId(), not a uid.
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL,apply.getApplyId()));
                    dismiss();
                }
            });
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_APPLY,apply.getApplyId()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(layout);
        }else{
            // show() has already run, so an unsupported object closes the dialog again right away.
            dismiss();
        }
    }

    // Full screen width, anchored to the bottom of the screen
    private void setMargin(){
        // Sets the width to the display's pixel width and the height to WRAP_CONTENT. If the
        // window manager, display, window or attributes are null, nothing is changed and the
        // style's defaults apply.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        if(windowManager!=null&&windowManager.getDefaultDisplay()!=null
                &&getWindow()!=null&&getWindow().getAttributes()!=null){
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = displayMetrics.widthPixels;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Receives a Charge from the recharge picker and a CustomEvent from the other two layouts.
     */
    public interface OnClickEvent{
        void onConfirm(Object object);
    }
}
