/*
 * Feeds a looping ticker of reward records. getItemCount reports Integer.MAX_VALUE for any
 * non-empty list, and onBindViewHolder wraps the position back into the list, so scrolling never
 * reaches an end. Each row shows an avatar, a nickname cut by FormatUtil.subString with limit 4,
 * and a reward label chosen by reward id. Gift names come from setGiftData, which may be called
 * after the records are set, and each setter redraws all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CJListAdapter extends RecyclerView.Adapter<CJListAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<CJListResponse.Record> mList;
    /**
     * Null until setGiftData is called. While it is null, rows with reward id 3 show no gift name.
     */
    private ArrayList<Gift> mGiftList;

    public CJListAdapter(Context context, ArrayList<CJListResponse.Record> list) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cj_list, parent, false));
    }

    /**
     * Replaces the record list and redraws. A null or empty list drops the count to 0.
     */
    public void setData(ArrayList<CJListResponse.Record> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setGiftData(ArrayList<Gift> list) {
        mGiftList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // Wraps the large virtual position back into the list; with 3 records, position 7 binds
        // record 1. The list must be non-empty, which getItemCount ensures by returning 0
        // otherwise.
        CJListResponse.Record bean = mList.get(position % mList.size());
        String avatar = bean.getAvatar();
        if (FormatUtil.isNotEmpty(avatar)) {
            // Values starting with http are used as complete URLs. Anything else is treated as a
            // path and appended to the fixed avatar base URL.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + avatar, holder.item_icon, true);
            }
        } else {
            // With no avatar, the bundled default drawable is shown.
            ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, false);
        }
        holder.item_name.setText(FormatUtil.subString(bean.getNickName(), 4));
        // Labels follow the non-mIsYuanDan table of CJJLAdapter with a fixed leading prefix. Ids 4
        // and 6, and any other id, set no text.
        switch (bean.getRewardId()) {
            case 1:
                holder.item_title.setText(String.format("抽到爱心x%s", bean.getRewardAmount()));
                break;
            case 2:
                holder.item_title.setText(String.format("抽到现金红包%s元", bean.getRewardAmount()));
                break;
            case 3:
                // A matching gift id supplies the quoted name. With no match, the label without a
                // name is shown. A null gift list gives the label without a name.
                holder.item_title.setText(String.format("抽到平台礼物x%s", bean.getRewardAmount()));
                if (mGiftList != null) {
                    for (Gift gift : mGiftList) {
                        if (gift.getId() == bean.getGiftId()) {
                            holder.item_title.setText(String.format("抽到平台礼物“%s”x%s", gift.getName(), bean.getRewardAmount()));
                            break;
                        }
                    }
                } else {
                    holder.item_title.setText(String.format("抽到平台礼物x%s", bean.getRewardAmount()));
                }
                break;
            case 5:
                // Shop details are fetched by the gift id as a string. A recognized type shows the
                // category and the quoted name without an amount. An empty or unknown type shows
                // the name and the amount, and a missing entry shows the generic label with the
                // amount.
                JSONObject object = DataUtil.getShopBean(mContext, String.format("%s", bean.getGiftId()));
                if (object != null) {
                    String type = object.optString("type");
                    String typeStr = null;
                    if (FormatUtil.isNotEmpty(type)) {
                        switch (type) {
                            case "enter":
                                typeStr = "进场特效";
                                break;
                            case "bg":
                                typeStr = "背景装扮";
                                break;
                            case "head":
                                typeStr = "头像框";
                                break;
                        }
                    }
                    if (FormatUtil.isNotEmpty(typeStr)) {
                        holder.item_title.setText(String.format("抽到%s“%s”", typeStr, object.optString("name")));
                    } else {
                        holder.item_title.setText(String.format("抽到%sx%s", object.optString("name"), bean.getRewardAmount()));
                    }
                } else {
                    holder.item_title.setText(String.format("抽到头像框/进场特效x%s", bean.getRewardAmount()));
                }
                break;
            case 7:
                holder.item_title.setText(String.format("抽到iPhone11碎片x%s", bean.getRewardAmount()));
                break;
            case 8:
                holder.item_title.setText(String.format("抽到iPhone11 x%s", bean.getRewardAmount()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the list effectively endless when there is data. Position 0 and
        // every multiple of the list size bind the first record.
        return mList != null && mList.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_name;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_name = itemView.findViewById(R.id.item_name);
        }
    }
}
