/*
 * Lists penalty records, one item_punish row each, with avatar, nickname, user ID, time of day and
 * an optional "处理措施" line describing the measure. Full avatar URLs load directly, and bare names
 * get the user-avatar base URL. Empty avatars fall back to a default picture chosen by gender. A
 * date header appears only on records whose isShowTime flag is set, so whoever builds the list
 * decides where day breaks fall, and the adapter does no grouping itself.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.PunishResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class PunishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PunishResponse.PunishInfo> mList;
    private Context mContext;

    public PunishAdapter(Context context, ArrayList<PunishResponse.PunishInfo> data) {
        mList = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_punish, parent, false));
    }

    public void setData(ArrayList<PunishResponse.PunishInfo> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PunishResponse.PunishInfo punishInfo = mList.get(position);
        // This cast holds because onCreateViewHolder only ever creates FansContentHolder.
        FansContentHolder contentHolder = (FansContentHolder) holder;
        if (FormatUtil.isNotEmpty(punishInfo.getAvatar())) {
            if (punishInfo.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, punishInfo.getAvatar(), contentHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + punishInfo.getAvatar(), contentHolder.item_icon, true);
            }
        } else {
            // Gender 2 gets the girl default. Every other value, including 0, gets the boy
            // default.
            if (punishInfo.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, contentHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, contentHolder.item_icon, true);
            }
        }
        // Type 0 hides the measure line. Other types build it from the type label and the duration
        // suffix, so type 4 with amount 24 gives "处理措施：禁言(24小时)". An unknown type such as 9 still
        // shows the line, with an empty label.
        if (punishInfo.getType() == 0) {
            contentHolder.item_title2.setVisibility(View.GONE);
        }else {
            contentHolder.item_title2.setVisibility(View.VISIBLE);
            contentHolder.item_title2.setText(String.format("处理措施：%s%s",getType(punishInfo.getType()),getDes(punishInfo.getAmount(),punishInfo.getType())));
        }
        contentHolder.item_title.setText(punishInfo.getNickName());
        contentHolder.item_title_sub.setText(String.format("ID:%s", punishInfo.getUid()));
        contentHolder.item_title_gift.setText(FormatUtil.formatTimeInHour(punishInfo.getCreateTime()));
        // Both branches set the visibility, so a recycled row never keeps a date header from
        // another record.
        if (punishInfo.isShowTime()) {
            contentHolder.layout_date_time.setVisibility(View.VISIBLE);
            contentHolder.item_date_time.setText(FormatUtil.formatTimeForMonthDayWeek(punishInfo.getCreateTime()));
        } else {
            contentHolder.layout_date_time.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the duration suffix. Amounts above 9999 count as permanent, and 0 gives no suffix.
     * The unit is days only for type 5 and hours for every other type, so (3, 5) gives "(3天)" and
     * (3, 2) gives "(3小时)".
     */
    private String getDes(int amount,int type){
        if(amount>9999){
            return "(永久封禁)";
        }else if(amount==0){
            return "";
        }else{
            if(type==5){
                return "("+amount+"天)";
            }else{
                return "("+amount+"小时)";
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Maps measure codes 1 to 6 to fixed labels, and any other code gives an empty string, which
     * getDes output is appended to.
     */
    private String getType(int type) {
        switch (type) {
            case 1:
                return "取消红娘资格";
            case 2:
                return "封号";
            case 3:
                return "禁领时长奖励";
            case 4:
                return "禁言";
            case 5:
                return "禁播";
            case 6:
                return "禁止提现";
            default:
                return "";
        }
    }


    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title2;
        TextView item_title_sub;
        TextView item_title_gift;
        View layout_date_time;
        TextView item_date_time;

        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            layout_date_time = itemView.findViewById(R.id.layout_date_time);
            item_date_time = itemView.findViewById(R.id.item_date_time);
            item_title2 = itemView.findViewById(R.id.item_title2);
        }
    }
}
