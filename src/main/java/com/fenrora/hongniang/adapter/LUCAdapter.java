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
import com.fenrora.hongniang.response.shortResponse.LUCResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * Binds LUCResponse entries into rows with an avatar, a trimmed nickname, a role badge chosen by
 * type, and up to three info lines. The list comes from the constructor or setData, and only the
 * item_fun view reports taps, sending the row position captured at bind time to the single
 * handler.
 */
public class LUCAdapter extends RecyclerView.Adapter<LUCAdapter.MyHolder> {
    /**
     * Held by reference and may be null, which getItemCount treats as empty.
     */
    private ArrayList<LUCResponse> mList;
    private Context mContext;

    private OnItemClickHandler onItemClickHandler;

    public LUCAdapter(Context mContext, ArrayList<LUCResponse> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_luc, parent, false));
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(ArrayList<LUCResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        LUCResponse response = mList.get(position);
        // An "http" prefix means a full address, another non-empty value is appended to a fixed
        // avatar base, and an empty value picks a placeholder, where gender 2 means the girl image
        // and every other value the boy image.
        if (FormatUtil.isNotEmpty(response.getAvatar())) {
            if (response.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + response.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (response.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // Only names longer than 5 characters are trimmed, and they use a limit of 4. A
        // 6-character name goes through subString with 4, while a 5-character name is shown whole.
        // An empty or null name is passed to setText unchanged.
        if (FormatUtil.isNotEmpty(response.getNickName())) {
            if (response.getNickName().length() > 5) {
                holder.item_title.setText(FormatUtil.subString(response.getNickName(), 4));
            } else {
                holder.item_title.setText(response.getNickName());
            }
        } else {
            holder.item_title.setText(response.getNickName());
        }

        // Resets the badge and the third line before the switch. A type with no case, such as 1,
        // skips every branch, and without this reset a recycled row would keep the old badge and
        // supervisor text.
        holder.item_icon_sub.setVisibility(View.GONE);
        holder.item_info3.setText("");
        // Types 0 and 3 both show the icon_jdd_new badge with a supervisor line. Type 2 shows the
        // icon_dd_new badge and clears the third line.
        switch (response.getType()) {
            case 0:
                holder.item_icon_sub.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.icon_jdd_new, holder.item_icon_sub, false);

                holder.item_info3.setText(String.format("督导:%s", response.getSupervisor()));
                break;
            case 2:
                holder.item_icon_sub.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.icon_dd_new, holder.item_icon_sub, false);

                holder.item_info3.setText("");
                break;
            case 3:
                holder.item_icon_sub.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.icon_jdd_new, holder.item_icon_sub, false);

                holder.item_info3.setText(String.format("督导:%s", response.getSupervisor()));
                break;
        }


        // The female and male counts each follow their own fixed label, and they are set for every
        // type.
        holder.item_info1.setText(String.format("红娘:%s", response.getFemale()));
        holder.item_info2.setText(String.format("月老:%s", response.getMale()));

        // Only item_fun reports taps. The rest of the row, including the avatar, has no listener
        // here.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_sub;
        TextView item_title, item_info1, item_info2, item_info3;

        View item_fun;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_info1 = itemView.findViewById(R.id.item_info1);
            item_info2 = itemView.findViewById(R.id.item_info2);
            item_info3 = itemView.findViewById(R.id.item_info3);

            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }
}
