/*
 * Binds a list of MoneyListBean records into item_i1 rows. Each row shows a title, a caption, an
 * earned amount and an icon, all chosen by the bean's type. Type 1 describes the signed-in user
 * and reads the name and avatar from Preference. Types 2 and 3 show fixed titles and captions with
 * the bundled tag drawable. The list is held by reference and replaced through setData, which
 * redraws every row, and a null list gives zero rows.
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
import com.fenrora.hongniang.response.shortResponse.MoneyListBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

public class Invite1Adapter extends RecyclerView.Adapter<Invite1Adapter.MyHolder> {

    /**
     * Held by reference, not copied. getItemCount treats null as empty, but onBindViewHolder
     * indexes the list directly, so its size must match the count last reported to RecyclerView.
     */
    private ArrayList<MoneyListBean> mList;
    private Context mContext;

    public Invite1Adapter(Context context, ArrayList<MoneyListBean> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i1, parent, false));
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged, so every visible row is rebound and
     * no per-item change events are sent.
     */
    public void setData(ArrayList<MoneyListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final MoneyListBean bean = mList.get(position);
        // The tag view is hidden on the last row only. INVISIBLE is used so it still takes up its
        // space. For example, with 3 items, position 2 hides it while positions 0 and 1 show it.
        if (position == mList.size() - 1) {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }
        // A type outside 1 to 3 matches no case, so the title, caption, money and icon keep
        // whatever the recycled holder last showed.
        switch (bean.getType()) {
            case 1:
                holder.item_title.setText(Preference.getString(mContext, "userName"));
                String avatar = Preference.getString(mContext, "avatar");
                holder.item_time.setText("天天领现金，好运永不停");
                holder.item_money.setText(String.format("已获得%s", FormatUtil.formatMoney(bean.getMoney(), "元", false)));
                // An empty avatar falls back to the bundled tag drawable. A value starting with
                // "http" is loaded as is, and anything else is appended to the CDN avatar base.
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(mContext, avatar, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + avatar, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
                    }
                } else {
                    ImageUtil.showImg(mContext, R.drawable.ic_invite2_tag, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
                }
                break;
            case 2:
                holder.item_title.setText("红娘视频");
                holder.item_time.setText("分享助力");
                holder.item_money.setText(String.format("帮你获得%s", FormatUtil.formatMoney(bean.getMoney(), "元", false)));
                ImageUtil.showImg(mContext, R.drawable.ic_invite2_tag, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
                break;
            case 3:
                holder.item_title.setText("红娘视频");
                holder.item_time.setText("邀请注册");
                holder.item_money.setText(String.format("帮你获得%s", FormatUtil.formatMoney(bean.getMoney(), "元", false)));
                ImageUtil.showImg(mContext, R.drawable.ic_invite2_tag, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
                break;
        }
        if (position == mList.size() - 1) {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the five views of item_i1 once per holder, so binding only sets values.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_time;
        TextView item_money;
        View iv_tag;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_money = itemView.findViewById(R.id.item_money);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }
}
