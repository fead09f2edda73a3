/*
 * Hosts the screen for sending lucky money, choosing a single chat or group fragment from the
 * MoneyInfo in the "money_info" extra and wiring the title bar's close and help buttons.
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
import com.easemob.luckymoneyui.ui.fragment.GroupMoneyFragment;
import com.easemob.luckymoneyui.ui.fragment.SingleChatMoneyFragment;
import com.easemob.luckymoneyui.widget.LMTitleBar;

/**
 * 红包Activity
 */
public class LMMoneyActivity extends MoneyBaseActivity {

    /**
     * The extras are read in initViews instead.
     */
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lm_activity_lucky_money;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * The fragment is chosen by MoneyInfo.chatType: 1 for single chat and 2 for group. Any other
     * value adds no fragment, and a missing "money_info" extra fails on info.chatType. A recreated
     * screen gets its fragment back from the saved state.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        MoneyInfo info = intent.getParcelableExtra("money_info");
        int type = info.chatType;
        if(savedInstanceState == null && type == 1) {
            //单聊发红包界面
            getSupportFragmentManager().beginTransaction().add(R.id.money_fragment_container, SingleChatMoneyFragment.newInstance(info)).commit();
        }else if(savedInstanceState == null && type == 2) {
            //群聊发红包界面
            getSupportFragmentManager().beginTransaction().add(R.id.money_fragment_container, GroupMoneyFragment.newInstance(info)).commit();
        }
        // The title bar is wired on every creation, including recreation, because click listeners
        // are not kept in saved state.
        LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightImageLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1003 is the one LMWebViewActivity maps to the common problem page.
                Intent intent = new Intent(LMMoneyActivity.this, LMWebViewActivity.class);
                intent.putExtra("webview_from", 1003);
                startActivity(intent);
            }
        });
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
