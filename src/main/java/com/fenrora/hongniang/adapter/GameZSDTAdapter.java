/*
 * Lists DTResponse activity records in a RecyclerView, one row per record, with no click handling.
 * Each row shows the acting user's avatar, nickname cut by FormatUtil.subString with limit 4, a
 * sentence saying that user watered or fertilised for you once, and a relative time. setData swaps
 * the list reference and rebinds every row.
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
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GameZSDTAdapter extends RecyclerView.Adapter<GameZSDTAdapter.MyHolder> {
    private ArrayList<DTResponse> mList;
    private Context mContext;

    public GameZSDTAdapter(Context context, ArrayList<DTResponse> list) {
        mList = list;
        mContext = context;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jssf_dt, parent, false));
    }

    public void setData(ArrayList<DTResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {
        DTResponse dtResponse = mList.get(position);
        // A full "http" URL is used as is, and any other avatar value is appended to the CDN
        // avatar base. Both remote cases pass a 4dp corner radius converted to pixels. With no
        // avatar the boy default is shown with the boolean flag set to true, whatever the record's
        // gender.
        if (FormatUtil.isNotEmpty(dtResponse.getAvatar())) {
            if (dtResponse.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, dtResponse.getAvatar(), myHolder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + dtResponse.getAvatar(), myHolder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);

        }
        myHolder.item_title.setText(FormatUtil.subString(dtResponse.getNickName(), 4));
        // Type 1 chooses "浇水" and any other type chooses "施肥". The relative time from
        // getChatDistance appears both inside this sentence and on its own in item_title3.
        myHolder.item_title2.setText(String.format("%s在%s帮你%s1次", FormatUtil.subString(dtResponse.getNickName(), 4), FormatUtil.getChatDistance(dtResponse.getCreateTime()), dtResponse.getType() == 1 ? "浇水" : "施肥"));
        myHolder.item_title3.setText(FormatUtil.getChatDistance(dtResponse.getCreateTime()));

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title2;
        TextView item_title3;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
        }
    }
}
