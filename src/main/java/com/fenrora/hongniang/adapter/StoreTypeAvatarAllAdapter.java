/*
 * Renders the same EffectShop cards as the other avatar-store list, but inflates
 * item_store_avatar_all. getItemCount caps the row count at three, so RecyclerView never binds a
 * position past index 2 even when the list is longer. Colours fall back to white for the
 * background and red for the label. setData replaces the list reference, and clicks forward the
 * bound position to the constructor's handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 头像框
 */
public class StoreTypeAvatarAllAdapter extends RecyclerView.Adapter<StoreTypeAvatarAllAdapter.MyHolder> {

    /**
     * The full list may be longer than what is shown; only its first three entries are ever bound.
     */
    private List<ConfigResponse.EffectShop> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public StoreTypeAvatarAllAdapter(Context context, List<ConfigResponse.EffectShop> mList, OnItemClickHandler handler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = handler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_avatar_all, parent, false));
    }

    /**
     * Swaps in a new list without copying it. The three-row cap still applies after the refresh.
     */
    public void setData(ArrayList<ConfigResponse.EffectShop> effects) {
        this.mList = effects;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Only positions 0 to 2 arrive here, because getItemCount never reports more than three
        // rows.
        final ConfigResponse.EffectShop bean = mList.get(position);

        // The effect picture is a file name appended to the effect CDN prefix.
        ImageUtil.showImg(mContext,"https://a-cdn.example/pic/effect/" + bean.getPic(),holder.item_icon,false);
        holder.item_title.setText(bean.getName());
        // Shows the getDiamond value inside the 售价：…爱心 template, so 30 gives 售价：30爱心.
        holder.item_title_sub.setText(String.format("售价：%s爱心",bean.getDiamond()));
        // An empty colour string falls back to white. A malformed non-empty one makes
        // Color.parseColor throw IllegalArgumentException.
        if(FormatUtil.isNotEmpty(bean.getColor()))
            holder.layout_bg.setBackgroundColor(Color.parseColor(bean.getColor()));
        else
            holder.layout_bg.setBackgroundColor(Color.WHITE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the handler without a null check, so the constructor must receive a
                // non-null handler.
                onItemClickHandler.onItemClick(position);
            }
        });

        if(FormatUtil.isNotEmpty(bean.getLabel())){
            //label的背景是圆角矩形
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(bean.getLabel());
            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
            // the bottom-right pair is non-zero, at 8dp converted to pixels.
            float[] cornerRadii = new float[]{
                    0.0F, 0.0F,
                    0.0F, 0.0F,
                    FormatUtil.Dp2Px(mContext, 8.0F),
                    FormatUtil.Dp2Px(mContext, 8.0F),
                    0.0F, 0.0F
            };
            RoundRectShape labelShape = new RoundRectShape(cornerRadii, null, null);
            ShapeDrawable labelDrawable = new ShapeDrawable(labelShape);
            if(FormatUtil.isNotEmpty(bean.getLabelColor())){
                labelDrawable.getPaint().setColor(Color.parseColor(bean.getLabelColor()));
            }
            else
                labelDrawable.getPaint().setColor(Color.RED);

            // FILL paints the whole rounded shape, not just its outline.
            labelDrawable.getPaint().setStyle(Paint.Style.FILL);
            holder.tv_label.setBackgroundDrawable(labelDrawable);
        }
        else{
            // Recycled holders may still show a label from an earlier row, so it is hidden
            // explicitly.
            holder.tv_label.setVisibility(View.GONE);
        }


    }


    @Override
    public int getItemCount() {
        // Example: five entries give 3 rows, two entries give 2, and a null list gives 0.
        int cnt = mList == null ? 0 : mList.size();
        if(cnt >3){
            cnt = 3;
        }
        return cnt;
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        View layout_bg;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        private MyHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            layout_bg = itemView.findViewById(R.id.layout_bg);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
