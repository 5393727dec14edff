/*
 * Shows image slots in which each string is either a full URL or a stored file name. An empty
 * string renders an add placeholder. Full URLs are shown as given. File names are joined to a
 * fixed avatar path with a "mid_" prefix and drawn with 4dp corners. Tapping any slot, filled or
 * empty, reports its position to the single handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<String> mList;
    private OnItemClickHandler onItemClickHandler;

    public AvatarAdapter(Context context,
                         ArrayList<String> list,
                         OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar, parent, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        String data = mList.get(position);
        if(FormatUtil.isNotEmpty(data)){
            // A value starting with "http" is loaded directly and without the corner radius used
            // by the other two branches.
            if(data.startsWith("http")){
                ImageUtil.showImg(mContext, data, holder.item_icon, false);
            }else{
                // Relative names get both the fixed path and the "mid_" prefix. For example,
                // "a.jpg" is requested as mid_a.jpg under that path.
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+"mid_"+ data, holder.item_icon, false,FormatUtil.Dp2Px(mContext, 4));
            }
        }else{
            // An empty entry shows the add drawable, so callers can keep a blank string in the
            // list to make an add slot.
            ImageUtil.showImg(mContext, R.drawable.ic_mine_add, holder.item_icon, false,FormatUtil.Dp2Px(mContext, 4));
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickHandler!=null){
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null? 0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
