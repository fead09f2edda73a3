/*
 * Renders a red-packet detail list in a RecyclerView: a header with the sender, greeting, the
 * viewer's own amount and a status line, then a row for each recipient, then footer rows. Every
 * entry is a MoneyInfo whose itemType field decides its layout, so the caller builds the list with
 * header and footer entries already in place, and getItemViewType just reads that field back.
 * msgDirect, set once, picks the sender or receiver wording of the status line.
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
 * 这是领取红包发送红包详情的adapter
 */
public class MoneyDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with "SEND" only when the header's status is 0 or 1, so it must be non-null
     * whenever such a header is bound.
     */
    private String msgDirect;
    private Context context;
    private ArrayList<MoneyInfo> items = new ArrayList<>();

    /**
     * @param context
     * @param msgDirect  发送者为 SEND
     */
    public MoneyDetailsAdapter(Context context, String msgDirect) {
        this.context = context;
        this.msgDirect = msgDirect;
    }


    // viewType: 0 头部, 1 条目, 2 加载中底部, 3 详情底部
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each viewType inflates its own layout, and the two footer types 2 and 3 get holders that
        // bind nothing.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_details_list_header, parent, false);
            holder = new DetailsHeaderHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_details_list_item, parent, false);
            holder = new DetailsItemHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_record_list_footer, parent, false);
            holder = new RecordFooterHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lm_details_list_footer, parent, false);
            holder = new DetailsFooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // Types 2 and 3 fall through with no binding, so the footers show exactly what their
        // layouts inflate.
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            bindHeader((DetailsHeaderHolder) holder, position);
        } else if (itemType == 1) {
            bindItem((DetailsItemHolder) holder, position);
        }
    }

    /**
     * 绑定头部数据
     */
    private void bindHeader(DetailsHeaderHolder holder, int position) {
        MoneyInfo info = items.get(position);

        String sender = String.format(context.getString(R.string.money_username_format), info.fromNickName);
        holder.senderView.setText(sender);

        holder.greetingView.setText(info.moneyGreeting);

        // An empty or null myAmount hides both the amount and the line below it, while a value
        // such as "8.88" shows as "￥8.88".
        if (TextUtils.isEmpty(info.myAmount)) {
            holder.amountView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);

            String amount = String.format("￥%s", info.myAmount);
            holder.amountView.setText(amount);
            holder.useView.setVisibility(View.VISIBLE);
        }

        // equals is called on groupMoneyType, so it must be non-null, and only "rand" shows the
        // random icon.
        if (info.groupMoneyType.equals("rand")) {
            holder.randomIcon.setVisibility(View.VISIBLE);
        } else {
            holder.randomIcon.setVisibility(View.GONE);
        }

        // Stays empty when status is none of 0, 1 or -1.
        String statusStr = "";
        // Status 0 uses the available strings. The sender version gets takenCount, totalCount,
        // takenMoney and moneyAmount in that order, and the receiver version gets only the two
        // counts.
        if (info.status == 0) {
            if (msgDirect.equals("SEND")) {
                statusStr = String.format(context.getString(R.string.group_money_available_sender)
                        , info.takenCount, info.totalCount, info.takenMoney, info.moneyAmount);
            } else {
                statusStr = String.format(context.getString(R.string.group_money_available_receiver)
                        , info.takenCount, info.totalCount);
            }
        } else if (info.status == 1) {
            if (info.groupMoneyType.equals("rand")) {
                if (msgDirect.equals("SEND")) {
                    statusStr = String.format(context.getString(R.string.group_money_unavailable_rand_sender)
                            , info.totalCount, info.moneyAmount, info.timeLength);
                } else {
                    statusStr = String.format(context.getString(R.string.group_money_unavailable_rand_receiver)
                            , info.totalCount, info.timeLength);
                }
            } else {
                if (msgDirect.equals("SEND")) {
                    statusStr = String.format(context.getString(R.string.group_money_unavailable_avg_sender)
                            , info.totalCount, info.moneyAmount);
                } else {
                    statusStr = String.format(context.getString(R.string.group_money_unavailable_avg_receiver)
                            , info.totalCount);
                }
            }
        } else if (info.status == -1) {
            statusStr = String.format(context.getString(R.string.group_money_expired)
                    , info.takenCount, info.moneyAmount);
        }
        holder.statusView.setText(statusStr);

        //加载发送者头像
        if (!TextUtils.isEmpty(info.fromAvatarUrl)) {
            Picasso.with(context).load(info.fromAvatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar)
                    .transform(new AvatarTransformation())
                    .into(holder.avatarView);
        }

    }

    /**
     * 绑定数据
     */
    private void bindItem(DetailsItemHolder holder, int position) {
        // Rows are read from the same list as the header, so position counts the header and footer
        // entries too.
        MoneyInfo info = items.get(position);

        holder.nameView.setText(info.toNickName);

        // Rows format moneyAmount through money_detail_money_unit, unlike the header's fixed
        // "￥%s".
        String amount = String.format(context.getString(R.string.money_detail_money_unit), info.moneyAmount);
        holder.amountView.setText(amount);

        String date = DateUtils.formatDate(info.date);
        holder.timeView.setText(date);

        //加载领取者头像
        if (!TextUtils.isEmpty(info.toAvatarUrl)) {
            Picasso.with(context).load(info.toAvatarUrl).placeholder(R.drawable.lm_avatar).error(R.drawable.lm_avatar)
                    .transform(new AvatarTransformation())
                    .into(holder.avatarView);
        }
        // The best icon is only touched for rand packets, where it follows isBest.
        if (info.groupMoneyType.equals("rand")) {
            if (info.isBest) {
                holder.bestIcon.setVisibility(View.VISIBLE);
            } else {
                holder.bestIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored itemType is the view type, so each entry must carry 0, 1, 2 or 3 as listed
        // above onCreateViewHolder, and position must lie within the list.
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
        // Appends the new entries and redraws every row, including the header, rather than
        // notifying just the new range.
        items.addAll(list);
        //通知列表刷新数据
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be a valid index, or ArrayList.remove throws IndexOutOfBoundsException
        // before any notification is sent.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Holds the header's views, looked up once when the holder is created and reused on each bind.
     */
    public static class DetailsHeaderHolder extends RecyclerView.ViewHolder {
        public TextView statusView;
        public TextView senderView;
        public TextView greetingView;
        public TextView amountView;
        public TextView useView;
        public ImageView avatarView;
        public ImageView randomIcon;

        public DetailsHeaderHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            senderView = (TextView) rootView.findViewById(R.id.tv_money_sender);
            greetingView = (TextView) rootView.findViewById(R.id.tv_greeting);
            statusView = (TextView) rootView.findViewById(R.id.tv_money_status);
            amountView = (TextView) rootView.findViewById(R.id.tv_money_amount);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
            useView = (TextView) rootView.findViewById(R.id.tv_money_use);
            randomIcon = (ImageView) rootView.findViewById(R.id.iv_group_random);
        }
    }

    /**
     * Holds one recipient row's views; note that bestIcon is a TextView here, not an image.
     */
    public static class DetailsItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView amountView;
        public TextView timeView;
        public TextView bestIcon;
        public ImageView avatarView;

        public DetailsItemHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            avatarView = (ImageView) rootView.findViewById(R.id.iv_item_avatar_icon);
            nameView = (TextView) rootView.findViewById(R.id.tv_money_to_user);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
            amountView = (TextView) rootView.findViewById(R.id.tv_item_money_amount);
            bestIcon = (TextView) rootView.findViewById(R.id.tv_best_icon);
        }
    }

    /**
     * Holder for viewType 2; initViews looks nothing up, so the row shows its layout unchanged.
     */
    public static class RecordFooterHolder extends RecyclerView.ViewHolder {

        public RecordFooterHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
        }
    }

    /**
     * Holder for viewType 3, which likewise has no views to bind.
     */
    public static class DetailsFooterHolder extends RecyclerView.ViewHolder {

        public DetailsFooterHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
        }
    }
}
