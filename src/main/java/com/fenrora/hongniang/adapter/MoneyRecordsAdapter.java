/*
 * Shows a list of wallet transaction records as rows with a description, a formatted time and a
 * coloured signed amount. The list comes from the constructor or from setData, and RecyclerView
 * pulls rows through getItemCount, onCreateViewHolder and onBindViewHolder. Each bind turns the
 * record's numeric type and related user id into a label through handleRecordType. A tap on a row
 * reports the row's position to the click handler given at construction, so the caller looks the
 * record up in its own list.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class MoneyRecordsAdapter extends RecyclerView.Adapter<MoneyRecordsAdapter.MyHolder> {
    private Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so changes made to it elsewhere show only
     * after a notify call such as the one in setData.
     */
    private ArrayList<MoneyRecordResponse.Records> mList;
    private OnItemClickHandler onItemClickHandler;

    public MoneyRecordsAdapter(Context context, ArrayList<MoneyRecordResponse.Records> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_record, parent, false));
    }

    /**
     * Swaps in a new list and redraws every row; passing null empties the view, since getItemCount
     * then reports zero.
     */
    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        MoneyRecordResponse.Records records = mList.get(position);
        holder.item_title.setText(handleRecordType(records.getType(), records.getRelateUid()));
        holder.item_title_sub.setText(FormatUtil.formatTime(records.getTime()));
        // Zero and positive amounts get the red tone and negative amounts the blue one, so a zero
        // amount is styled the same as a positive one.
        if (records.getAmount() >= 0) {
            holder.item_title_money.setTextColor(Color.parseColor("#FF4937"));
        } else {
            holder.item_title_money.setTextColor(Color.parseColor("#0091FF"));
        }
        // The same formatter is called with false as the last argument in MonthIncomeAdapter, so
        // the two lists can render amounts differently.
        holder.item_title_money.setText(FormatUtil.formatMoney(records.getAmount(), "元", true));

        // The listener keeps the position passed to this bind call, so the handler receives the
        // index the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    /**
     * Maps a record type code to its display label; codes whose label names a user or matchmaker
     * splice the uid into the parentheses, so type 3 with uid "123" gives 用户ID(123)房间消费. A null
     * uid is concatenated as the text null.
     */
    private String handleRecordType(int type, String uid) {
        String result = "";
        // Codes with no case, such as 24 or anything from 31 to 97, leave the empty string, so the
        // row shows no title; 99 and 100 share one label.
        switch (type) {
            case 1:
                result = "用户ID(" + uid + ")邀请返现";
                break;
            case 2:
                result = "兑换爱心";
                break;
            case 3:
                result = "用户ID(" + uid + ")房间消费";
                break;
            case 4:
                result = "用户ID(" + uid + ")送礼";
                break;
            case 5:
                result = "用户ID(" + uid + ")房间上麦";
                break;
            case 6:
                result = "红娘提成";
                break;
            case 7:
                result = "钱包提现";
                break;
            case 8:
                result = "用户ID(" + uid + ")申请加好友";
                break;
            case 9:
                result = "主持相亲红包";
                break;
            case 10:
                result = "用户ID(" + uid + ")专属相亲";
                break;
            case 11:
                result = "用户ID(" + uid + ")加群";
                break;
            case 12:
                result = "邀请红娘(" + uid + ")奖励";
                break;
            case 13:
                result = "用户ID(" + uid + ")邀请奖励";
                break;
            case 14:
                result = "邀请排行奖励";
                break;
            case 15:
                result = "红娘业绩排行奖励";
                break;
            case 16:
                result = "VIP会员返现奖励";
                break;
            case 17:
                result = "砸金蛋活动";
                break;
            case 18:
                result = "红包雨活动";
                break;
            case 19:
                result = "集财神卡活动";
                break;
            case 20:
                result = "情人节活动";
                break;
            case 21:
                result = "邀请有礼活动";
                break;
            case 22:
                result = "天天领现金";
                break;
            case 23:
                result = "幸运大转盘";
                break;
            case 25:
                result = "实物商城";
                break;
            case 26:
                result = "挖宝活动";
                break;
            case 27:
                result = "五星领导人活动";
                break;
            case 28:
                result = "抓娃娃活动";
                break;
            case 29:
                result = "2021新年活动排行奖励";
                break;
            case 30:
                result = "追爱告白分成";
                break;
            case 98:
                result = "现金兑换爱心";
                break;
            case 99:
            case 100:
                result = "系统发放";
                break;
            case 101:
                result = "提现失败退回";
                break;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the three text views found in item_money_record once per inflated row, so binding
     * does not search the view tree again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_money;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_money = itemView.findViewById(R.id.item_title_money);
        }
    }

}
