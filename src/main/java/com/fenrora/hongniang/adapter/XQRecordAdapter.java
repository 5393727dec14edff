/*
 * Binds XQRecord entries to item_xq_record rows showing the owner's avatar, a second avatar and
 * nickname from the Miai fields, an age and location line, a relative time and a connecting line.
 * Each bind derives the avatars and a tag icon from gender values and avatar strings. It then
 * picks one of four layouts for the detail line depending on which of age and location are
 * present. Two OnItemClickHandler instances split taps: the first gets owner-avatar taps, the
 * second gets taps elsewhere on the row, both with the bind-time position.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.XQRecordResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class XQRecordAdapter extends RecyclerView.Adapter<XQRecordAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<XQRecordResponse.XQRecord> mList;
    /**
     * Called for taps on the owner avatar; onItemClickHandler2 handles taps on the rest of the
     * row.
     */
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler2;
    public XQRecordAdapter(Context context, ArrayList<XQRecordResponse.XQRecord> list,
                          OnItemClickHandler onItemClickHandler,
                          OnItemClickHandler onItemClickHandler2) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_xq_record,
                        parent, false));
    }

    /**
     * Replaces the list and rebinds all rows, which also moves the hidden connector to the new
     * last row.
     */
    public void setData(ArrayList<XQRecordResponse.XQRecord> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final XQRecordResponse.XQRecord item = mList.get(position);
        //最后一个没线
        if (position == mList.size()-1){
            // INVISIBLE rather than GONE keeps the line's space, so the last row lays out like the
            // others.
            holder.iv_line.setVisibility(View.INVISIBLE);
        }else{
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        // A gender value of 2 selects the ic_record_hn tag; any other value selects ic_record_yl.
        if (item.getOwnerGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_record_hn, holder.item_icon_tag, false);
        }else{
            ImageUtil.showImg(mContext, R.drawable.ic_record_yl, holder.item_icon_tag, false);
        }
        holder.item_time.setText(FormatUtil.getChatDistance(item.getCreateTime()));

        //本人头像
        if (FormatUtil.isNotEmpty(item.getOwnerAvatar())) {
            // Avatar strings already starting with "http" load as they are, and other non-empty
            // values are joined to a fixed base path. An empty value falls back to a default
            // picture chosen by gender, with 2 giving default_girl.
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getOwnerAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + item.getOwnerAvatar(), holder.item_icon, true);
            }
        } else {
            if (item.getOwnerGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        //觅爱头像
        if (FormatUtil.isNotEmpty(item.getMiaiAvatar())) {
            if (item.getMiaiAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getMiaiAvatar(), holder.item_icon_sub, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + item.getMiaiAvatar(), holder.item_icon_sub, true);
            }
        } else {
            if (item.getMiaiGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon_sub, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon_sub, true);
            }
        }

        holder.item_title.setText(item.getMiaiNickName());

        // Age 0 counts as missing. When both are present, age, the item_title_tag view and
        // location each show in their own view. When only one is present it goes into
        // item_title_detail alone, and when neither is present the whole line is hidden. For
        // example, age 25 with an empty location shows just 25.
        if (item.getMiaiAge() != 0 && FormatUtil.isNotEmpty(item.getMiaiLocation())){
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            // Formatting turns the number into text; passing a bare int to setText would be read
            // as a string resource id.
            holder.item_title_detail.setText(String.format("%s",item.getMiaiAge()));
            holder.item_title_detail2.setText(item.getMiaiLocation());
        }else if (item.getMiaiAge() != 0){
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(String.format("%s",item.getMiaiAge()));
        }else if (FormatUtil.isNotEmpty(item.getMiaiLocation())){
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(item.getMiaiLocation());
        }else{
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        //头像点击
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // Set on the whole row; taps on the owner avatar go to the first handler instead, because
        // that view has its own listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler2.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon, item_icon_sub,item_icon_tag;
        TextView item_title;
        TextView item_title_detail;
        TextView item_title_detail2;
        TextView item_title_tag;
        TextView item_time;
        View iv_line;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_title =  itemView.findViewById(R.id.item_title);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
