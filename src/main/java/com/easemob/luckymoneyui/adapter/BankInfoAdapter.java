/*
 * Feeds a RecyclerView with one text row per BankInfo, and the constructor's mode picks which
 * field each row shows: province, city or branch name. The caller fills the list with setItems to
 * replace it or addItems to append to it, and both trigger a full redraw.
 */
package com.easemob.luckymoneyui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 银行省份、城市、支行列表的adapter
 */
public class BankInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<BankInfo> items;
    /**
     * Fixed at construction, and bindBankItem compares it against 276, 286 and 296 on every bind.
     */
    private int mode;

    public BankInfoAdapter(int mode) {
        this.mode = mode;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lm_bank_city_list_item, parent, false);
        return new BankItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBankItem((BankItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindBankItem(BankItemHolder holder, int position) {
        BankInfo info = items.get(position);
        // Stays empty for any other mode, so each row then shows blank text.
        String name = "";
        // 276: 省份, 286: 城市, 296: 支行
        if (mode == 276) {
            name = info.province;
        } else if (mode == 286) {
            name = info.city;
        } else if (mode == 296) {
            name = info.branchName;
        }
        holder.textView.setText(name);
    }

    public void addItems(ArrayList<BankInfo> list) {
        items.addAll(list);
        //通知列表刷新数据
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<BankInfo> list) {
        items.clear();
        items.addAll(list);
        //通知列表刷新数据
        notifyDataSetChanged();
    }

    public int getSize() {
        return items.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it don't appear
     * until the caller notifies the adapter.
     */
    public ArrayList<BankInfo> getItems() {
        return items;
    }

    public static class BankItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public BankItemHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            // The row layout must contain a TextView with this id, otherwise bindBankItem's
            // setText has no view to write to.
            textView = (TextView) rootView.findViewById(R.id.tv_item_name);
        }
    }
}
