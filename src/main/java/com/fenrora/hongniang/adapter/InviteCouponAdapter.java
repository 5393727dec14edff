/*
 * Binds InviteCouponResponse.Rank entries into item_invite_new ranking rows. The first ten rows
 * get a position badge, and every row shows the nickname, the diamond value and the coupon value
 * scaled by 10. Badges follow the list order, not any field of the Rank. setData replaces the list
 * reference and redraws all rows, and a null list gives zero rows.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.InviteCouponResponse;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class InviteCouponAdapter extends RecyclerView.Adapter<InviteCouponAdapter.MyHolder> {

    /**
     * Held by reference. The index in this list doubles as the rank, because badges are chosen
     * from the position.
     */
    private ArrayList<InviteCouponResponse.Rank> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public InviteCouponAdapter(Context context, ArrayList<InviteCouponResponse.Rank> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_new, parent, false));
    }

    public void setData(ArrayList<InviteCouponResponse.Rank> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        InviteCouponResponse.Rank bean = mList.get(position);
        // item_title is hidden on every row, so only the badge and the three value columns show.
        holder.item_title.setVisibility(View.GONE);
        // Positions 0 to 9 map to badges ic_r1 to ic_r10. From position 10 onward no badge is
        // loaded and the badge view is hidden.
        holder.item_icon.setVisibility(View.VISIBLE);
        // The VISIBLE reset above is needed because holders are recycled. A holder last bound at
        // position 12 was left INVISIBLE and would otherwise show no badge at position 3.
        switch (position) {
            case 0:
                ImageUtil.showImg(mContext, R.drawable.ic_r1, holder.item_icon, false);
                break;
            case 1:
                ImageUtil.showImg(mContext, R.drawable.ic_r2, holder.item_icon, false);
                break;
            case 2:
                ImageUtil.showImg(mContext, R.drawable.ic_r3, holder.item_icon, false);
                break;
            case 3:
                ImageUtil.showImg(mContext, R.drawable.ic_r4, holder.item_icon, false);
                break;
            case 4:
                ImageUtil.showImg(mContext, R.drawable.ic_r5, holder.item_icon, false);
                break;
            case 5:
                ImageUtil.showImg(mContext, R.drawable.ic_r6, holder.item_icon, false);
                break;
            case 6:
                ImageUtil.showImg(mContext, R.drawable.ic_r7, holder.item_icon, false);
                break;
            case 7:
                ImageUtil.showImg(mContext, R.drawable.ic_r8, holder.item_icon, false);
                break;
            case 8:
                ImageUtil.showImg(mContext, R.drawable.ic_r9, holder.item_icon, false);
                break;
            case 9:
                ImageUtil.showImg(mContext, R.drawable.ic_r10, holder.item_icon, false);
                break;
            default:
                // INVISIBLE rather than GONE keeps the badge's space, so rows from position 10 on
                // stay aligned with the badged rows above.
                holder.item_icon.setVisibility(View.INVISIBLE);
                break;
        }
        holder.item_title1.setText(bean.getNickName());
        holder.item_title2.setText(bean.getDiamond());
        // The coupon value is multiplied by 10 and formatted with %s, so an integer coupon of 3
        // shows as "30".
        holder.item_title3.setText(String.format("%s", bean.getCoupon() * 10));
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows, and otherwise there is one row per Rank.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the badge and the four text views of item_invite_new.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title1;
        TextView item_title2;
        TextView item_title3;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title1 = itemView.findViewById(R.id.item_title1);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
        }
    }
}
