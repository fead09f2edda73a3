/*
 * Shows the details of a lucky money message, choosing between a single-record fragment and a list
 * fragment. The map in the "money_detail_info" extra carries a "head" MoneyInfo and, for single
 * chat, a "list" of MoneyInfo. readIntentExtras stores the extras, and initViews shapes them for
 * the chosen fragment. Single chat and average group money on the receiving side both show
 * SingleMoneyDetailFragment; other group cases pass the whole map to MoneyDetailFragment.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.ui.fragment.MoneyDetailFragment;
import com.easemob.luckymoneyui.ui.fragment.SingleMoneyDetailFragment;
import com.easemob.luckymoneyui.widget.LMTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class LMDetailActivity extends MoneyBaseActivity {

    private HashMap<String, Object> moneyDetail;
    /**
     * readIntentExtras sets this from "chat_type" with default 0, so a missing extra replaces this
     * 1 and takes the group branch.
     */
    private int chatType = 1;
    private String msgDirect;
    private String toUserId;
    private String avatar;
    private String groupMoneyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        moneyDetail = (HashMap<String, Object>) intent.getSerializableExtra("money_detail_info");
        chatType = intent.getIntExtra("chat_type", 0);
        msgDirect = intent.getStringExtra("message_direct");
        // The recipient, avatar and group money type are read only for chat type 2; otherwise they
        // stay null.
        if(chatType == 2) {
            toUserId = intent.getStringExtra("to_user_id");
            avatar = intent.getStringExtra("user_to_avatar");
            groupMoneyType = intent.getStringExtra("group_money_type");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lm_activity_lucky_money_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.detail_loading_target);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(chatType == 1) {
            //单聊
            MoneyInfo headInfo = (MoneyInfo) moneyDetail.get("head");
            ArrayList<MoneyInfo> list = (ArrayList<MoneyInfo>) moneyDetail.get("list");
            // Each entry overwrites the same head fields, so after the loop the head holds the
            // last entry's recipient, amount, date and avatar. An empty list leaves those fields
            // as they came in the map.
            for(int i = 0; i < list.size(); i ++) {
                MoneyInfo info = list.get(i);
                headInfo.toUserId = info.toUserId;
                headInfo.toNickName = info.toNickName;
                headInfo.moneyAmount = info.moneyAmount;
                headInfo.date = info.date;
                headInfo.toAvatarUrl = info.toAvatarUrl;
            }
            headInfo.moneyMsgDirect = msgDirect;
            getSupportFragmentManager().beginTransaction().add(R.id.detail_fragment_container, SingleMoneyDetailFragment.newInstance(headInfo)).commit();
        }else {
            //群聊
            if(groupMoneyType.equals("avg") && msgDirect.equals("RECEIVE")) {
                //群聊普通红包
                MoneyInfo headInfo = (MoneyInfo) moneyDetail.get("head");
                // Reached for average group money on the receiving side: the head record is shown
                // alone, and the "to_user_id" extra is used as its nickname.
                headInfo.moneyMsgDirect = msgDirect;
                headInfo.toNickName = toUserId;
                headInfo.toAvatarUrl = avatar;
                getSupportFragmentManager().beginTransaction().add(R.id.detail_fragment_container,
                        SingleMoneyDetailFragment.newInstance(headInfo)).commit();
            }else {
                // Every other group case, such as a message on the sending side or a type other
                // than "avg", passes the full map to the list view.
                getSupportFragmentManager().beginTransaction().add(R.id.detail_fragment_container,
                        MoneyDetailFragment.newInstance(moneyDetail, msgDirect, toUserId, avatar)).commit();
            }
        }

    }

    @Override
    protected void onNetworkConnected(NetStateUtils.NetType netType) {

    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isOverrideTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return null;
    }

}
