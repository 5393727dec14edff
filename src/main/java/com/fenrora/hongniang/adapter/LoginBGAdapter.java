/*
 * Lays out at most four login background tiles, each half the window wide, alternating between a
 * taller and a shorter height, and swaps which images the third and fourth tiles show. The
 * constructor computes the tile sizes once from the window size. onBindViewHolder then resizes the
 * holder's image and picks its list entry, and setData replaces the list and redraws.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginBGAdapter extends RecyclerView.Adapter<LoginBGAdapter.MyHolder> {
    private Context mContext;
    private List<String> mList;
    private int windowHeight;
    private int windowWidth;

    private int realHeight1;
    private int realHeight2;
    private int realWidth;


    public LoginBGAdapter(Context context, List<String> list) {
        this.mList = list;
        this.mContext = context;
        windowHeight = DeviceUtil.getWindowHeight(context);
        windowWidth = DeviceUtil.getWindowWidth(context);
        realWidth = windowWidth / 2;
        // The two heights always add up to the full window height: a 2000 px window gives 1050 px
        // for the taller tile and 950 px for the shorter one, and a 1080 px wide window gives 540
        // px per tile.
        realHeight1 = (int) (windowHeight * 0.525f);
        realHeight2 = windowHeight - realHeight1;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_bg, parent, false));
    }

    /**
     * 设置数据并刷新列表
     */

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.item_icon.getLayoutParams();
        layoutParams.width = realWidth;
        // Even positions take the taller height and odd positions the shorter, so in the example
        // above positions 0 and 2 are 1050 px and positions 1 and 3 are 950 px.
        switch (position % 4) {
            case 0:
                layoutParams.height = realHeight1;
                break;
            case 1:
                layoutParams.height = realHeight2;
                break;
            case 2:
                layoutParams.height = realHeight1;
                break;
            case 3:
                layoutParams.height = realHeight2;
                break;
        }
        holder.item_icon.setLayoutParams(layoutParams);

        //第二行左右交换图片
        if (position == 0 || position == 1) {
            // Positions 0 and 1 show their own entries, while positions 2 and 3 trade: position 2
            // shows entry 3 and position 3 shows entry 2. With exactly three entries, position 2
            // has no partner and falls into the empty branch, loading no image.
            ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/" + mList.get(position), holder.item_icon, false);
        } else if (position % 2 == 0 && position + 1 < mList.size()) {
            ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/" + mList.get(position + 1), holder.item_icon, false);
        } else if (position % 2 == 0) {

        } else
            ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/" + mList.get(position - 1), holder.item_icon, false);
    }

    @Override
    public int getItemCount() {
        // Never more than four rows, whatever the list length.
        return mList == null ? 0 : mList.size() > 4 ? 4 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;


        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
