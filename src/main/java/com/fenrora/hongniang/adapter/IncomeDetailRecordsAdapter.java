/*
 * Shows a wallet's income and spending history, one row per record with a description, a time and
 * an amount. onBindViewHolder turns each record's numeric type into a Chinese description through
 * handleRecordType, formats the time with FormatUtil.formatTime and formats the amount with
 * FormatUtil.formatMoney. setData replaces the list and refreshes every row.
 */
package com.fenrora.hongniang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.IncomeDetailResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class IncomeDetailRecordsAdapter extends RecyclerView.Adapter<IncomeDetailRecordsAdapter.MyHolder> {

    private ArrayList<IncomeDetailResponse.IncomeDetailRecord> mList;
    private Context mContext;

    public IncomeDetailRecordsAdapter(Context context, ArrayList<IncomeDetailResponse.IncomeDetailRecord> list) {
        mList = list;
        this.mContext = context;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_record, parent, false));
    }

    /**
     * Stores the caller's list itself and triggers a full rebind.
     */
    public void setData(ArrayList<IncomeDetailResponse.IncomeDetailRecord> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        IncomeDetailResponse.IncomeDetailRecord detailRecord = mList.get(position);
        holder.item_title.setText(handleRecordType(detailRecord.getType(), detailRecord.getRelateUid()));
        holder.item_title_sub.setText(FormatUtil.formatTime(detailRecord.getTime()));
        // The amount is passed to formatMoney with the "元" unit and the flag set to true.
        holder.item_title_money.setText(FormatUtil.formatMoney(detailRecord.getAmount(), "元", true));
    }

    /**
     * Maps a record type code to its description. Types tied to another user (1, 3, 4, 5, 8, 10,
     * 11, 13) embed relateUid as "用户ID(uid)…", and type 12 embeds it as "邀请红娘(uid)奖励". All other
     * types use fixed text.
     */
    private String handleRecordType(int type, String relateUid) {
        // Codes 1 to 23, 25 to 30 and 98 have descriptions. Code 24 and any other value fall
        // through to the empty string, so such rows show a blank title while still showing their
        // time and amount.
        switch (type) {
            case 1:
                return "用户ID(" + relateUid + ")邀请返现";
            case 2:
                return "兑换爱心";
            case 3:
                return "用户ID(" + relateUid + ")房间消费";
            case 4:
                return "用户ID(" + relateUid + ")送礼";
            case 5:
                return "用户ID(" + relateUid + ")房间上麦";
            case 6:
                // A relateUid of null is concatenated as the text "null" in the cases that embed
                // it.
                return "红娘提成";
            case 7:
                return "钱包提现";
            case 8:
                return "用户ID(" + relateUid + ")申请加好友";
            case 9:
                return "主持相亲红包";
            case 10:
                return "用户ID(" + relateUid + ")专属相亲";
            case 11:
                return "用户ID(" + relateUid + ")加群";
            case 12:
                return "邀请红娘(" + relateUid + ")奖励";
            case 13:
                return "用户ID(" + relateUid + ")邀请奖励";
            case 14:
                return "邀请排行奖励";
            case 15:
                return "红娘业绩排行奖励";
            case 16:
                return "VIP会员返现奖励";
            case 17:
                return "砸金蛋活动";
            case 18:
                return "红包雨活动";
            case 19:
                return "集财神卡活动";
            case 20:
                return "情人节活动";
            case 21:
                return "邀请有礼活动";
            case 22:
                return "天天领现金";
            case 23:
                return "幸运大转盘";
            case 25:
                return "实物商城";
            case 26:
                return "挖宝活动";
            case 27:
                return "五星领导人活动";
            case 28:
                return "抓娃娃活动";
            case 29:
                return "2021新年活动排行奖励";
            case 30:
                return "女神节排行榜爱心奖励";
            case 98:
                return "现金兑换爱心";
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;
        TextView item_title_money;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_money = view.findViewById(R.id.item_title_money);
        }
    }
}
