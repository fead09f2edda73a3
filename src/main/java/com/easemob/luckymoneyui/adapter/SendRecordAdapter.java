/*
 * Renders the sent red-packet record list: a header with one user's name, avatar, total amount and
 * count, a row for each sent packet with its claim status, and a loading footer. Each MoneyInfo's
 * itemType picks its layout, and onBindViewHolder binds the header and rows from the same list.
 * The title and avatar URL are fixed in the constructor.
 */
package com.easemob.luckymoneyui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.utils.AvatarTransformation;
import com.easemob.luckymoneyui.utils.DateUtils;

import java.util.ArrayList;

/**
 * 这是发出红包记录的adapter
 */
public class SendRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string resources in the constructor and bindItem, and for Picasso in bindHeader.
     */
    private Context context;
    private String avatarUrl;
    private String title;
    private ArrayList<MoneyInfo> items = new ArrayList<>();

    /**
     * @param context
     * @param name 用户名
     * @param avatarUrl 头像地址
     */
    public SendRecordAdapter(Context context, String name, String avatarUrl) {
        this.context = context;
        this.avatarUrl = avatarUrl;
        // name is formatted into name_str_format_send once, so every header bind shows the same
        // title.
        this.title = String.format(context.getResources().getString(R.string.name_str_format_send), name);
    }


    // viewType: 0 头部, 1 条目, 2 加载中底部
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_send_record_list_header, parent, false);
            holder = new SendHeaderHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_send_record_list_item, parent, false);
            holder = new SendItemHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_record_list_footer, parent, false);
            holder = new SendLoadingHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // Type 2 binds nothing, so the footer shows lm_record_list_footer as inflated.
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            bindHeader((SendHeaderHolder) holder, position);
        } else if (itemType == 1) {
            bindItem((SendItemHolder) holder, position);
        } else if (itemType == 2) {
        }
    }

    /**
     * 绑定头部数据
     */
    private void bindHeader(SendHeaderHolder holder, int position) {
        // Header figures come from the header's own entry, so a totalMoney of "30" shows as "￥30".
        MoneyInfo info = items.get(position);
        holder.nameView.setText(title);

        String amount = String.format("￥%s", info.totalMoney);
        holder.amountView.setText(amount);

        holder.countView.setText(String.valueOf(info.totalCount));
        //加载用户头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(context).load(avatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar)
                    .transform(new AvatarTransformation())
                    .into(holder.avatarView);
        }
    }

    private void bindItem(SendItemHolder holder, int position) {
        MoneyInfo info = items.get(position);

        String date = DateUtils.formatDate(info.date);
        holder.timeView.setText(date);

        // moneyAmount gets 元 appended, so "5" shows as "5元".
        String amount = String.format("%s元", info.moneyAmount);
        holder.amountView.setText(amount);

        // Shows the raw groupMoneyType text, for example "rand", without mapping it to a label.
        holder.typeView.setText(info.groupMoneyType);

        holder.dealerView.setText(info.moneyMessage);

        String statusStr = "";
        // A fully claimed packet picks money_record_status_all and any other packet picks
        // money_record_status. Both are then formatted with takenCount and totalCount, so 5 of 5
        // uses the first string and 2 of 5 the second.
        if (info.takenCount == info.totalCount) {
            statusStr = context.getString(R.string.money_record_status_all);
        } else {
            statusStr = context.getString(R.string.money_record_status);
        }
        // String.format ignores surplus arguments, so either string may leave out the counts.
        holder.statusView.setText(String.format(statusStr, info.takenCount, info.totalCount));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's itemType is its view type, so the caller must add entries carrying 0, 1 or
        // 2 in the order they should appear.
        return items.get(position).itemType;
    }

    /**
     * 添加一条新记录
     */
    public void addItem(MoneyInfo info) {
        //将新记录添加到列表末尾
        items.add(info);
        //通知Recycler View数据插入事件
        notifyItemInserted(items.size() - 1);
    }

    /**
     * 插入一条新记录
     */
    public void insertItem(MoneyInfo info) {
        //将新记录插入到列表头部
        items.add(0, info);
        //通知Recycler View数据插入事件
        notifyItemInserted(0);
    }

    public void addItems(ArrayList<MoneyInfo> list) {
        // Appends the new entries and redraws every row rather than notifying just the new range.
        items.addAll(list);
        //通知列表刷新数据
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be a valid index, or ArrayList.remove throws before anything is notified.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Header views, found once per holder and filled by bindHeader.
     */
    public static class SendHeaderHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public TextView countView;
        public TextView amountView;

        public SendHeaderHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            nameView = (TextView) rootView.findViewById(R.id.tv_username);
            countView = (TextView) rootView.findViewById(R.id.tv_send_money_count);
            amountView = (TextView) rootView.findViewById(R.id.tv_send_money_amount);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * Row views for a sent packet: its type, amount, time and status, plus the moneyMessage shown
     * in dealerView.
     */
    public static class SendItemHolder extends RecyclerView.ViewHolder {

        public TextView typeView;
        public TextView amountView;
        public TextView timeView;
        public TextView statusView;
        public TextView dealerView;

        public SendItemHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            typeView = (TextView) rootView.findViewById(R.id.tv_money_type);
            amountView = (TextView) rootView.findViewById(R.id.tv_item_money_amount);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
            statusView = (TextView) rootView.findViewById(R.id.tv_item_status);
            dealerView = (TextView) rootView.findViewById(R.id.tv_dealer_name);
        }
    }

    /**
     * Footer holder for viewType 2, built on the lm_record_list_footer layout that the other
     * record lists also use.
     */
    public static class SendLoadingHolder extends RecyclerView.ViewHolder {
        public TextView messageView;

        public SendLoadingHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            messageView = (TextView) rootView.findViewById(R.id.tv_loading_msg);
        }
    }
}
