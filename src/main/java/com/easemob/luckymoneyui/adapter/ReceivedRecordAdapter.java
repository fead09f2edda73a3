/*
 * Renders the received red-packet record list: a header summarising totals for one user, a row for
 * each received packet, and a loading footer. Each MoneyInfo carries its own itemType, which
 * getItemViewType returns and onBindViewHolder dispatches on. The header's title and avatar come
 * from the constructor rather than the list, while its counts come from the header entry.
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
 * 这是收到红包记录的adapter
 */
public class ReceivedRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only by bindHeader.
     */
    private String avatarUrl;
    private String title;
    private Context context;
    private ArrayList<MoneyInfo> items = new ArrayList<>();

    /**
     * @param context
     * @param name 用户名
     * @param avatarUrl 头像地址
     */
    public ReceivedRecordAdapter(Context context, String name, String avatarUrl) {
        // Kept for the string lookup in this constructor and for Picasso in bindHeader.
        this.context = context;
        this.avatarUrl = avatarUrl;
        // Built once here from name_str_format_received, so showing a different name needs a new
        // adapter.
        this.title = String.format(context.getResources().getString(R.string.name_str_format_received), name);
    }


    // viewType: 0 头部, 1 条目, 2 加载中底部
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_received_record_list_header, parent, false);
            holder = new ReceivedHeaderHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_received_record_list_item, parent, false);
            holder = new ReceivedItemHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_record_list_footer, parent, false);
            holder = new ReceivedLoadingHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // Type 2 is matched but binds nothing, so the loading footer shows its layout as inflated.
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            bindHeader((ReceivedHeaderHolder) holder, position);
        } else if (itemType == 1) {
            bindItem((ReceivedItemHolder) holder, position);
        } else if (itemType == 2) {
        }
    }

    /**
     * 绑定头部数据
     */
    private void bindHeader(ReceivedHeaderHolder holder, int position) {
        // The header reads totalMoney, totalCount and bestCount from its own list entry, so a
        // totalMoney of "12.50" shows as "￥12.50".
        MoneyInfo info = items.get(position);
        // title was formatted in the constructor, so every bind shows the same text.
        holder.nameView.setText(title);

        String amount = String.format("￥%s", info.totalMoney);
        holder.amountView.setText(amount);

        holder.countView.setText(String.valueOf(info.totalCount));
        holder.bestCountView.setText(String.valueOf(info.bestCount));

        //加载用户头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(context).load(avatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar)
                    .transform(new AvatarTransformation())
                    .into(holder.avatarView);
        }
    }

    private void bindItem(ReceivedItemHolder holder, int position) {
        MoneyInfo info = items.get(position);
        String time = DateUtils.formatDate(info.date);
        holder.timeView.setText(time);

        // moneyAmount gets 元 appended, so "1.50" shows as "1.50元".
        String amount = String.format("%s元", info.moneyAmount);
        holder.amountView.setText(amount);

        holder.nameView.setText(info.toNickName);

        // equals is called on groupMoneyType, so it must be non-null on every row, and only "rand"
        // shows the random icon.
        if (info.groupMoneyType.equals("rand")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
        } else {
            holder.randomIcon.setVisibility(View.GONE);
        }
        holder.messageView.setText(info.moneyMessage);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's itemType is its view type, so the caller must add header, row and footer
        // entries carrying 0, 1 or 2 in the order they should appear.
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
        // Appends the new entries and redraws the whole list, header included.
        items.addAll(list);
        //通知列表刷新数据
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be in range, otherwise ArrayList.remove throws before the removal is
        // notified.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Header views, found once per holder and filled by bindHeader.
     */
    public static class ReceivedHeaderHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public TextView countView;
        public TextView amountView;
        public TextView bestCountView;

        public ReceivedHeaderHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            nameView = (TextView) rootView.findViewById(R.id.tv_username);
            countView = (TextView) rootView.findViewById(R.id.tv_received_count);
            amountView = (TextView) rootView.findViewById(R.id.tv_received_money_amount);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
            bestCountView = (TextView) rootView.findViewById(R.id.tv_best_count);
        }
    }

    /**
     * Row views, found once per holder and filled by bindItem on each bind.
     */
    public static class ReceivedItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView amountView;
        public TextView timeView;
        public TextView messageView;

        public ImageView avatarView;
        public ImageView randomIcon;

        public ReceivedItemHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            nameView = (TextView) rootView.findViewById(R.id.tv_money_to_user);
            amountView = (TextView) rootView.findViewById(R.id.tv_item_money_amount);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
            messageView = (TextView) rootView.findViewById(R.id.tv_item_money_msg);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_record_avatar_icon);
            randomIcon = (ImageView) rootView.findViewById(R.id.iv_random_icon);
        }
    }

    /**
     * Footer holder for viewType 2, built on the lm_record_list_footer layout that the other
     * record lists also use.
     */
    public static class ReceivedLoadingHolder extends RecyclerView.ViewHolder {
        public TextView messageView;

        public ReceivedLoadingHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            messageView = (TextView) rootView.findViewById(R.id.tv_loading_msg);
        }
    }
}
