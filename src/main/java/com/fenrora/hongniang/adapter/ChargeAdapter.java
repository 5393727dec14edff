/*
 * Lays out a charge list in which the first entry is drawn as a header, the last as a footer, and
 * those in between as purchasable rows. getItemViewType decides each role by position, and
 * onBindViewHolder casts the holder to the matching class, so the two must agree. Normal rows
 * report their position to the handler when the price view is tapped. The footer shows a stored
 * contact string and opens the charge agreement page.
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
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

public class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Charge> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * View type codes. onCreateViewHolder and onBindViewHolder switch on these same values.
     */
    private final int TYPE_HEADER = 0;  //说明是带有Header的
    private final int TYPE_NORMAL = 1;
    private final int TYPE_BOTTOM = 2;

    public ChargeAdapter(Context context, ArrayList<Charge> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BOTTOM:
                return new BottomHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_charge, parent, false));
            case TYPE_HEADER:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.header_charge, parent, false));
            case TYPE_NORMAL:
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is checked first, so in a single-entry list position 0 is a footer
        // rather than a header. With 5 entries, 0 is the header, 1 to 3 are normal rows and 4 is
        // the footer.
        if (position == mList.size() - 1) {
            return TYPE_BOTTOM;
        } else if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void setData(ArrayList<Charge> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Every position reads a Charge from the list, including the header and footer, so those
        // roles use real entries rather than extra slots.
        final Charge bean = mList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                HeaderHolder headerViewHolder = (HeaderHolder) holder;
                ImageUtil.showImg(mContext, "https://cdn.app.example/pic/bg/xq_charge_title.png", headerViewHolder.header_image);
                // The header shows the diamond value of the first entry as plain text over a fixed
                // remote image.
                headerViewHolder.header_title.setText(String.format("%s", bean.getDiamond()));
                break;
            case TYPE_NORMAL:
                MyHolder myHolder = (MyHolder) holder;
                myHolder.item_title.setText(String.format("爱心%s颗", bean.getDiamond()));
                myHolder.item_title_sub.setText(String.format("￥%s", bean.getPrice()));
                // Only the price view takes clicks. The null check lets the adapter work without a
                // handler.
                myHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ChargeAdapter.this.onItemClickHandler != null) {
                            ChargeAdapter.this.onItemClickHandler.onItemClick(position);
                        }
                    }
                });
                break;
            case TYPE_BOTTOM:
                BottomHolder bottomHolder = (BottomHolder) holder;
                // Reads the key_wx preference on every bind, so a changed value appears once the
                // footer rebinds.
                bottomHolder.item_kf.setText(String.format("客服微信：%s", Preference.getString(mContext, "key_wx")));
                bottomHolder.tvHeartPayXy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the page that CommonHelper.toHtmlUrl resolves for the
                        // chargeAgreement key.
                        CommonHelper.toHtmlUrl(mContext, "chargeAgreement");
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and onBindViewHolder, which both read
        // mList, are never reached.
        return mList == null ? 0 : mList.size();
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

    static class BottomHolder extends RecyclerView.ViewHolder {
        TextView item_kf;
        TextView tvHeartPayXy;

        private BottomHolder(View itemView) {
            super(itemView);
            item_kf = itemView.findViewById(R.id.item_kf);
            tvHeartPayXy = itemView.findViewById(R.id.tv_myHeart_xiuqiu);
        }
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
