/*
 * Binds a list of DTResponse records into item_cjjl rows, each showing a formatted time and a
 * reward label chosen by reward id. The mIsYuanDan flag, set through setYuanDan, selects one of
 * two id-to-label tables. It should be set before rows bind, or followed by a data change
 * notification so the rows get relabelled. Gift names come from the list given to the constructor,
 * and shop item details come from DataUtil.getShopBean. Only the third text view takes clicks, and
 * it reports the row position to the supplied handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CJJLAdapter extends RecyclerView.Adapter<CJJLAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<DTResponse> mList;
    private ArrayList<Gift> mGiftList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Chooses which reward table onBindViewHolder uses. It is false by default, and changing it
     * does not refresh rows that are already bound.
     */
    private boolean mIsYuanDan;

    public CJJLAdapter(Context context, ArrayList<DTResponse> list, ArrayList<Gift> allGiftList, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        mGiftList = allGiftList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cjjl, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row. A null list gives zero rows through
     * getItemCount.
     */
    public void setData(ArrayList<DTResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        DTResponse bean = mList.get(position);
        holder.item_title.setText(FormatUtil.formatTime(bean.getTime()));
        // Hidden on every bind because holders are recycled. Only reward id 5 in the
        // non-mIsYuanDan table shows it again, so a reused row does not keep a clickable view from
        // its previous entry. INVISIBLE keeps its layout space, so rows stay aligned.
        holder.item_title3.setVisibility(View.INVISIBLE);
        if (mIsYuanDan) {
            // Ids other than 1 to 7 set no reward text in this table.
            switch (bean.getRewardId()) {
                case 1:
                    holder.item_title2.setText(String.format("爱心x%s", bean.getRewardAmount()));
                    break;
                case 2:
                    holder.item_title2.setText(String.format("%s进场特效", bean.getName()));
                    break;
                case 3:
                    holder.item_title2.setText(String.format("%s礼物", bean.getName()));
                    break;
                case 4:
                    // The amount is parsed as a long and converted by AmountUtil.changeF2Y for
                    // display. A non-numeric amount throws NumberFormatException, which is caught
                    // and printed instead of failing the bind.
                    try {
                        holder.item_title2.setText(String.format("现金红包%s", AmountUtil.changeF2Y(Long.valueOf(bean.getRewardAmount()))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    holder.item_title2.setText("精品抱枕");
                    break;
                case 6:
                    holder.item_title2.setText("精品女装裤子");
                    break;
                case 7:
                    holder.item_title2.setText("转运珠");
                    break;
            }
        } else {
            // In the non-mIsYuanDan table, ids 1, 2, 3, 5, 7 and 8 have labels. Ids 4 and 6, and
            // any other id, set no text.
            switch (bean.getRewardId()) {
                case 1:
                    holder.item_title2.setText(String.format("爱心x%s", bean.getRewardAmount()));
                    break;
                case 2:
                    try {
                        holder.item_title2.setText(String.format("现金红包%s元", bean.getRewardAmount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // When the gift list is present, the first gift with a matching id supplies
                    // the name. If no gift matches, or the list is null, the row shows the
                    // generic label without a name.
                    holder.item_title2.setText(String.format("平台礼物x%s", bean.getRewardAmount()));
                    if (mGiftList != null) {
                        for (Gift gift : mGiftList) {
                            if (gift.getId() == bean.getGiftId()) {
                                holder.item_title2.setText(String.format("平台礼物“%s”x%s", gift.getName(), bean.getRewardAmount()));
                                break;
                            }
                        }
                    } else {
                        holder.item_title2.setText(String.format("平台礼物x%s", bean.getRewardAmount()));
                    }
                    break;
                case 5:
                    holder.item_title3.setVisibility(View.VISIBLE);
                    // Shop details are looked up by the gift id rendered as a string. A null
                    // result falls through to the generic label below.
                    JSONObject object = DataUtil.getShopBean(mContext, String.format("%s", bean.getGiftId()));
                    if (object != null) {
                        String type = object.optString("type");
                        String typeStr = null;
                        // Maps the shop type to a category label. For example, type head with name
                        // N shows the head-frame label followed by the quoted N, with no amount.
                        // An empty or unrecognized type leaves typeStr null.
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
                            holder.item_title2.setText(String.format("%s“%s”", typeStr, object.optString("name")));
                        } else {
                            // An unrecognized type shows the shop name with the reward amount; for
                            // example, name N and amount 2 gives Nx2.
                            holder.item_title2.setText(String.format("%sx%s", object.optString("name"), bean.getRewardAmount()));
                        }
                    } else {
                        holder.item_title2.setText(String.format("头像框/进场特效x%s", bean.getRewardAmount()));
                    }
                    break;
                case 7:
                    holder.item_title2.setText(String.format("iPhone11碎片x%s", bean.getRewardAmount()));
                    break;
                case 8:
                    holder.item_title2.setText(String.format("iPhone11 x%s", bean.getRewardAmount()));
                    break;
            }
        }
        // The listener captures the position from this bind, so it reports the index the row had
        // when it was bound. A new listener replaces the old one on every bind.
        holder.item_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title2;
        TextView item_title3;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
        }
    }

    public void setYuanDan(boolean yuanDan) {
        mIsYuanDan = yuanDan;
    }
}
