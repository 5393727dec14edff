/*
 * Feeds an endless background wall of images, each built by appending an entry of mList to a fixed
 * background base address. Every cell is half the window wide. Position 0 is 52.5% of the window
 * high and every other position takes the remaining height, with all sizes computed once in the
 * constructor from DeviceUtil.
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

/**
 * Endless background wall. getItemCount reports Integer.MAX_VALUE for any non-empty list, and
 * positions are wrapped into mList with modulo.
 */
public class LoginBG3Adapter extends RecyclerView.Adapter<LoginBG3Adapter.MyHolder> {
    /**
     * Each entry is an image path that is appended to the base address, never a full address.
     */
    private List<String> mList;
    private Context mContext;

    private int windowHeight;

    private int windowWidth;

    /**
     * Cell sizes are derived once from the window size. A window 1080 wide and 2000 high gives a
     * width of 540 and heights of 1050 and 950.
     */
    private int realWidth;

    private int realHeight1, realHeight2;

    public LoginBG3Adapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
        windowHeight = DeviceUtil.getWindowHeight(mContext);
        windowWidth = DeviceUtil.getWindowWidth(mContext);
        // Integer division drops the odd pixel, so a width of 1081 gives 540.
        realWidth = windowWidth/2;

        // The cast truncates, so a height of 1999 gives 1049.475, which becomes 1049 and leaves
        // 950. Taking the second height as the remainder keeps the two heights summing to the full
        // window height.
        realHeight1 = (int)(windowHeight*0.525f);
        realHeight2 = windowHeight - realHeight1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_bg, parent, false));
    }

    /**
     * An empty or null list makes getItemCount return 0. That stops binding from taking a modulo
     * by zero.
     */
    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // The cast requires item_icon's parent in item_login_bg to be a ConstraintLayout. Any
        // other parent type throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.item_icon.getLayoutParams();
        params.width = realWidth;
        // Only position 0 gets the taller height, and every later cell uses the shorter one.
        if(position == 0){
            params.height = realHeight1;
        }else{
            params.height = realHeight2;
        }
        // Reassigning the params applies the new size and requests a layout pass for the recycled
        // view.
        holder.item_icon.setLayoutParams(params);


        // Each later call loads into the same view. Positions 0 and 1 load (position % size), so a
        // single entry fills both. From 2 on, each even/odd pair is swapped: position 2 loads
        // (3 % size) and position 3 loads (2 % size).
        ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/"+mList.get(position%mList.size()), holder.item_icon, false);
        if(position == 0 || position == 1){
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/"+mList.get(position%mList.size()), holder.item_icon, false);
        }else if(position%2 == 0){
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/"+mList.get((position+1)%mList.size()), holder.item_icon, false);
        }else if(position%2 != 0){
            // With 3 entries, position 4 loads entry (5 % 3) = 2 and position 5 loads entry (4 %
            // 3) = 1. The largest position, Integer.MAX_VALUE - 1, is even, so position + 1
            // reaches at most Integer.MAX_VALUE and never overflows.
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/"+mList.get((position-1)%mList.size()), holder.item_icon, false);
        }
    }


    @Override
    public int getItemCount() {
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        /**
         * The only view in each cell, resized on every bind.
         */
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
