/*
 * Renders group operation log entries, one row each: the avatar of the entry's user, an operator
 * line, a sentence built from the entry type and the affected user's name, the time of day, and an
 * optional date band. onBindViewHolder derives every visible value from the entry at that
 * position; setData replaces the list and rebinds all rows.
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
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.GroupLogResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 群组日志 适配器
 */

public class GroupLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null is allowed; getItemCount then reports zero rows.
     */
    private ArrayList<GroupLogResponse.OperateList> mList; //数据源

    private Context mContext; //上下文
    private OnItemChildClickHandler itemChildClickHandler;

    public GroupLogAdapter(Context mContext, ArrayList<GroupLogResponse.OperateList> mList, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every entry; viewType is not consulted.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_log, parent, false));
    }

    public void setData(ArrayList<GroupLogResponse.OperateList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        final GroupLogResponse.OperateList bean = mList.get(position);
        final FansContentHolder myHolder = (FansContentHolder) holder;

        // Absolute URLs are used as is, while relative paths get the CDN base prefixed. With no
        // avatar, gender 2 chooses the girl default and anything else the boy default.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.avatar.example/user/avatar/v1/" + bean.getAvatar(), myHolder.item_icon, true);
            }
        } else {
            //默认头像
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
            }
        }

        // The operator line appears only with a non-empty operator name, e.g. "处理人:A".
        if (FormatUtil.isNotEmpty(bean.getOperateName())) {
            myHolder.item_title_sub.setVisibility(View.VISIBLE);
            myHolder.item_title_sub.setText(String.format("处理人:%s", bean.getOperateName()));
        } else {
            myHolder.item_title_sub.setVisibility(View.GONE);
        }

        // Type picks the sentence around the affected user's name: type 3 with name "A" gives
        // "A已退出群组". Types outside 1–5 set no text.
        switch (bean.getType()) {
            case 1:
                myHolder.item_title.setText(String.format("已将%s设置为管理员", bean.getOperatedName()));
                break;
            case 2:
                myHolder.item_title.setText(String.format("已将%s的管理员取消", bean.getOperatedName()));
                break;
            case 3:
                myHolder.item_title.setText(String.format("%s已退出群组", bean.getOperatedName()));
                break;
            case 4:
                myHolder.item_title.setText(String.format("%s已加入群组", bean.getOperatedName()));
                break;
            case 5:
                myHolder.item_title.setText(String.format("已将%s移出群组", bean.getOperatedName()));
                break;
        }

        //创建时间
        myHolder.item_title_gift.setText(FormatUtil.formatTimeInHour(bean.getCreateTime()));

        // The time of day is always shown. The date band depends only on the entry's showTime
        // flag, so whoever builds the list decides where date bands appear.
        if (bean.isShowTime()) {
            myHolder.layout_date_time.setVisibility(View.VISIBLE);
            myHolder.item_date_time.setText(FormatUtil.formatTimeForMonthDayWeek(bean.getCreateTime()));
        } else {
            myHolder.layout_date_time.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count, consistent with setData accepting null.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views once per inflation.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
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
        }
    }
}
