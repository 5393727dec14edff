/*
 * Feeds a RecyclerView from a list of AgentPoint entries: the first entry becomes a header, the
 * last becomes a footer, and every entry in between becomes a priced row. getItemViewType picks
 * the role from the position alone. onCreateViewHolder inflates the layout for that role, and
 * onBindViewHolder fills it from the entry at the same position. A tap on a priced row's
 * item_title_sub goes to the OnItemClickHandler given at construction, along with that row's
 * position. setData swaps in a new list and redraws every row.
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
import com.fenrora.hongniang.base.AgentPoint;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChargePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AgentPoint> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the three values must stay distinct.
     */
    private final int TYPE_HEADER = 0;  //头部
    private final int TYPE_NORMAL = 1;  //中部
    private final int TYPE_BOTTOM = 2;  //底部

    public ChargePointAdapter(Context mContext, ArrayList<AgentPoint> agentDartsList,OnItemClickHandler onItemClickHandler) {
        this.mList = agentDartsList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        switch (viewType){
            case TYPE_BOTTOM:
                itemHolder = new BottomHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_charge_point, parent, false));
                break;
            case TYPE_HEADER:
                itemHolder = new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.header_charge_point, parent, false));
                break;
            // Every type other than footer or header, which in practice means TYPE_NORMAL, lands
            // here and gets the priced-row layout.
            default:
                itemHolder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_point, parent,false));
                break;
        }

        return itemHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so a one-entry list shows only the footer and no header, and
        // a two-entry list shows a header and a footer but no priced rows. With four entries,
        // position 0 is the header, 1 and 2 are priced rows, and 3 is the footer.
        if (position == mList.size()-1) {
            return TYPE_BOTTOM;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, then rebinds every row; a null list makes
     * getItemCount report 0.
     */
    public void setData(ArrayList<AgentPoint> agentDartsList){
        this.mList = agentDartsList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read for every row type, although the footer branch never uses it.
        AgentPoint agentDarts = mList.get(position);

        switch (getItemViewType(position)){
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder)holder;
                // The header pairs a fixed remote image with the first entry's point value, shown
                // without a unit.
                ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/xq_charge_title.png",headerHolder.header_image);
                headerHolder.header_title.setText(String.format("%s",agentDarts.getPoint()));
                break;
            case TYPE_BOTTOM:

                break;
            case TYPE_NORMAL:

                MyHolder myHolder = (MyHolder)holder;
                // For point 100 and price 9.9 the row reads "100点" and "￥9.9"; %s prints whatever
                // the getters return, so a null value shows as "null".
                myHolder.item_title.setText(String.format("%s点",agentDarts.getPoint()));
                myHolder.item_title2.setText(String.format("￥%s",agentDarts.getPrice()));
                myHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickHandler!=null){
                            // Reports the position captured when this row was bound; with a null
                            // handler the tap does nothing.
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the methods that index mList are never called for it.
        return mList == null?0: mList.size();
    }


    /**
     * Holder for priced rows; item_title_sub is the only view that gets a click listener.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title2;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            header_image = itemView.findViewById(R.id.header_image);
            header_title = itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * Holds no view references because onBindViewHolder binds nothing into the footer.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {
        private BottomHolder(View itemView) {
            super(itemView);
        }
    }
}
