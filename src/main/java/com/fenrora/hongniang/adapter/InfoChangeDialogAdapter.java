package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain list of strings, one per row, for a selection dialog. Each row is one TextView
 * from item_change_dialog. setData swaps the list and redraws. Rows have no click handling.
 */
public class InfoChangeDialogAdapter extends RecyclerView.Adapter<InfoChangeDialogAdapter.MyHolder> {

    /**
     * Typed as List so the constructor accepts any list, while setData accepts only an ArrayList.
     * Either way, the list is kept by reference.
     */
    private List<String> mList;
    private Context mContext;

    public InfoChangeDialogAdapter(Context context, List<String> list) {
        mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_change_dialog, parent, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        String s = mList.get(position);
        holder.item_title.setText(s);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called against it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }
}
