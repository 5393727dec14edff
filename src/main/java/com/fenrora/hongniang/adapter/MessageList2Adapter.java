package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

import static com.fenrora.hongniang.util.FormatUtil.getChatDistance;
import static com.fenrora.hongniang.util.FormatUtil.isNotEmpty;
import static com.fenrora.hongniang.util.FormatUtil.subString;

public class MessageList2Adapter  extends RecyclerView.Adapter<MessageList2Adapter.MyHolder> {
    private static final String TAG = "MessageAdapter";
    private ArrayList<Message> mList;

    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public MessageList2Adapter(Context context, ArrayList<Message> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message2, parent, false));
    }
    public void setData(ArrayList<Message> data) {
        this.mList = data;
        notifyDataSetChanged();
    }
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon,item_icon_mask,item_icon_avatar,item_icon_tag,item_vip_tag;
        TextView item_title,item_title_sub,item_title_detail,item_title_detail2,item_title_tag;
        TextView item_unread,item_time;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);

            item_unread = itemView.findViewById(R.id.item_unread);
            item_time = itemView.findViewById(R.id.item_time);

            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        Message bean = mList.get(position);
        Log.d(TAG, "onBindViewHolder: " + bean.getMsgType() + " " + bean.getNickName());
        if (isNotEmpty(bean.getAvatar())){
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                //女
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                //男
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        if (isNotEmpty(bean.getVipType())){
            switch (bean.getVipType()) {
                case "vip3":
                    ImageUtil.showImg(mContext, R.drawable.header_vip_3, holder.item_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, holder.item_vip_tag, false);
                    break;
                case "vip7":
                    ImageUtil.showImg(mContext, R.drawable.header_vip_7, holder.item_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, holder.item_vip_tag, false);
                    break;
                case "vip30":
                    ImageUtil.showImg(mContext, R.drawable.header_vip_30, holder.item_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, holder.item_vip_tag, false);
                    break;
            }
        }

        if (isNotEmpty(bean.getHeadType()) && ("17".equals(bean.getHeadType() )|| "18".equals(bean.getHeadType() )|| "19".equals(bean.getHeadType() )|| "20".equals(bean.getHeadType() ))){
            holder.item_icon_mask.setVisibility(View.VISIBLE);
            switch (bean.getHeadType() ) {
                case "20":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_1, holder.item_icon_mask, false);
                    break;
                case "17":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_0, holder.item_icon_mask, false);
                    break;
                case "19":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_3, holder.item_icon_mask, false);
                    break;
                case "18":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_2, holder.item_icon_mask, false);
                    break;
            }
        }else {
            holder.item_icon_mask.setVisibility(View.GONE);
        }

        if (isNotEmpty(bean.getHeadId())) {
            String avatarUrl = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
            ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + avatarUrl, holder.item_icon_avatar, false);
        } else if (isNotEmpty(bean.getHeadType())) {
            switch (bean.getHeadType()) {
                case "8":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type8, holder.item_icon_avatar, false);
                    break;
                case "1":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, holder.item_icon_avatar, false);
                    break;
                case "2":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, holder.item_icon_avatar, false);
                    break;
                case "3":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, holder.item_icon_avatar, false);
                    break;
                case "4":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, holder.item_icon_avatar, false);
                    break;
                case "5":
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, holder.item_icon_avatar, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, holder.item_icon_avatar, false);
                    }
                    break;
                case "6":
                    ImageUtil.showImg(mContext, R.drawable.ic_woman_king, holder.item_icon_avatar, false);
                    break;
                case "7":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type7, holder.item_icon_avatar, false);
                    break;
                case "9":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type9, holder.item_icon_avatar, false);
                    break;
                case "14":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type14, holder.item_icon_avatar, false);
                    break;
                case "15":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type15, holder.item_icon_avatar, false);
                    break;
                case "16":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type16, holder.item_icon_avatar, false);
                    break;
                case "13":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type13, holder.item_icon_avatar, false);
                    break;
                default:
                    holder.item_icon_avatar.setImageDrawable(null);
                    break;
            }
        }

        holder.item_icon_tag.setVisibility(View.GONE);
        holder.item_vip_tag.setVisibility(View.GONE);
        holder.item_icon_avatar.setVisibility(View.GONE);

        if (isNotEmpty(bean.getVipType())) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_vip_tag.setVisibility(View.VISIBLE);
        }

        if (isNotEmpty(bean.getHeadId()) || isNotEmpty(bean.getHeadType())){
            holder.item_icon_avatar.setVisibility(View.VISIBLE);
        }

        if (isNotEmpty(bean.getNickName())){
            if (bean.getNickName().length() > 5) {
                holder.item_title.setText(subString(bean.getNickName(), 4));
            } else {
                holder.item_title.setText(bean.getNickName());
            }
        } else {
            holder.item_title.setText(bean.getNickName());
        }

        if (bean.getMsgType() == 1001) {
            //显示足迹
            holder.item_time.setText("");
            holder.item_title_sub.setText(String.format("%s查看了您的个人信息", getChatDistance(bean.getTime())));
        } else {
            holder.item_time.setText(getChatDistance(bean.getTime()));

            if (bean.getGiftId() != 0 && isNotEmpty(bean.getGiftAmount())) {
                holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
            } else if (isNotEmpty(bean.getGiftAmount()) && ("1".equals(bean.getGiftAmount()) || "2".equals(bean.getGiftAmount()) || "3".equals(bean.getGiftAmount()) || "4".equals(bean.getGiftAmount()))) {
                //充值
                holder.item_title_sub.setText(String.format("%s:[充值爱心]", bean.getNickName()));
            } else if (isNotEmpty(bean.getContent()) && isNotEmpty(bean.getGiftAmount())) {
                if ("voice".equals(bean.getGiftAmount()) || "supervisorInvite".equals(bean.getGiftAmount()) || "supervisorAppoint".equals(bean.getGiftAmount()) || "svAgree".equals(bean.getGiftAmount()) || "svLevelUp".equals(bean.getGiftAmount()) || "mmAgree".equals(bean.getGiftAmount()) || "mmLevelUp".equals(bean.getGiftAmount()) || "goldSvAgree".equals(bean.getGiftAmount()) || "goldSvTask".equals(bean.getGiftAmount()) || "goldSvLevelUp".equals(bean.getGiftAmount())) {
                    if ("voice".equals(bean.getGiftAmount())){
                        holder.item_title_sub.setText("语音消息");
                    }else
                        holder.item_title_sub.setText(bean.getContent());
                } else {
                    holder.item_title_sub.setText( "{未知的消息类型}");
                }
            } else {
                holder.item_title_sub.setText(bean.getContent());
            }
        }

        if (isNotEmpty(bean.getExt1())) {
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(bean.getExt1());
        } else {
            holder.item_unread.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

}
