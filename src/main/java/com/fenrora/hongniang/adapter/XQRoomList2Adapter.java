/*
 * Shows XQList.RoomList entries in a RecyclerView, one row per entry, using the item_xq_other2
 * layout. onBindViewHolder fills each row's avatar, title and subtitle from the guest fields and
 * sends row taps to the OnItemClickHandler with the bound position. The caller owns the list
 * reference and replaces it through setData, which redraws every row; a null list gives zero rows.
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
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class XQRoomList2Adapter extends RecyclerView.Adapter<XQRoomList2Adapter.RoomHolder> {

    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    /**
     * Optional; taps are ignored while this is null.
     */
    private OnItemClickHandler onItemClickHandler;

    public XQRoomList2Adapter(Context context, ArrayList<XQList.RoomList> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_other2, parent, false));
    }

    /**
     * Only the reference is swapped, so later changes the caller makes to the same list appear
     * only after another notify call.
     */
    public void setData(ArrayList<XQList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, final int position) {
        XQList.RoomList response = mList.get(position);
        holder.item_title.setText(response.getOwnerName());

        // A null avatar uses the bundled default drawable. A value starting with "http" is loaded
        // as a full URL. Any other value is treated as a file name and gets the fixed CDN avatar
        // path and "mid_" prefix. Every branch uses a 16 dp corner radius converted to pixels.
        if (response.getGuestAvatar() != null) {
            if (response.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getGuestAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 16.0F));
            }else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/mid_" + response.getGuestAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 16.0F));
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.logo_avatar_new, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 16.0F));
        }

        // Both views are set back to VISIBLE because holders are recycled. Without this, a row
        // last bound to an entry with no guest nickname would stay hidden.
        if (FormatUtil.isNotEmpty(response.getGuestNickName())) {
            holder.item_title.setVisibility(View.VISIBLE);
            holder.item_title_sub.setVisibility(View.VISIBLE);

            holder.item_title.setText(response.getGuestNickName());

            StringBuilder stringBuilder = new StringBuilder();
            // An age of 0 shows the unknown marker. For example, age 28 with location "X" gives
            // "28岁 · X", and age 0 with a null location gives "未知 · 未知".
            if (response.getGuestAge() != 0) {
                stringBuilder.append(response.getGuestAge());
                stringBuilder.append("岁 · ");
            } else {
                stringBuilder.append("未知 · ");
            }
            // Only null triggers the fallback; an empty location is appended as is, so the text
            // ends with the separator.
            if (response.getGuestLocation() != null)
                stringBuilder.append(response.getGuestLocation());
            else
                stringBuilder.append("未知");

            holder.item_title_sub.setText(stringBuilder.toString());
        } else {
            holder.item_title.setVisibility(View.GONE);
            holder.item_title_sub.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and replaces the one the recycled holder
        // carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;

        private RoomHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
