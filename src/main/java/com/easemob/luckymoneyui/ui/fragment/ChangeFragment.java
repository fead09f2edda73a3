/*
 * Shows the user's change balance and offers entries for records, a help web page, password
 * recovery and withdrawal. The balance is requested when the view is set up; showBalance keeps it
 * in a field and prints it. Withdraw first asks for the user's card info. If a card is needed, the
 * callback shows a hint dialog whose confirm opens card binding with entry code 2. Otherwise it
 * pushes WithdrawMoneyFragment on top of this fragment, with this fragment as its target so it can
 * ask for a balance refresh through onRefresh.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.callback.GetBalanceCallback;
import com.easemob.luckymoneysdk.callback.GetUserCardInfoCallBack;
import com.easemob.luckymoneysdk.presenter.impl.GetBalancePresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetUserCardInfoPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.activity.LMWebViewActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.ClickUtils;

/**
 * 零钱界面
 */
public class ChangeFragment extends BaseFragment implements View.OnClickListener, GetBalanceCallback
        , GetUserCardInfoCallBack, WithdrawMoneyFragment.RefreshChangeCallback, HintMessageDialog.HintDialogCallback {
    /**
     * Empty until showBalance runs; toWithdrawMoney copies it into the WithdrawInfo it passes on.
     */
    private String balance = "";
    private TextView balanceView;
    private String userAvatar = "";
    private String userName = "";

    public static ChangeFragment newInstance(String avatar, String name) {
        ChangeFragment changeFragment = new ChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_to_avatar", avatar);
        bundle.putString("user_name", name);
        changeFragment.setArguments(bundle);
        return changeFragment;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        if (getArguments() != null) {
            userAvatar = getArguments().getString("user_to_avatar");
            userName = getArguments().getString("user_name");
        }

        // 显示余额
        balanceView = (TextView) view.findViewById(R.id.tv_change_balance);

        // 设置按钮监听事件
        view.findViewById(R.id.btn_change_withdraw).setOnClickListener(this);
        view.findViewById(R.id.btn_change_password).setOnClickListener(this);
        view.findViewById(R.id.btn_my_money_records).setOnClickListener(this);
        view.findViewById(R.id.tv_check_apps).setOnClickListener(this);

        //GetBalance
        new GetBalancePresenter(context, this).getBalance();

        // Cleared by showBalance or onError, whichever answers the balance request.
        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_change;
    }

    @Override
    public void onClick(View v) {

        //双击保护
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_my_money_records) {
            // 零钱记录
            Intent intent = new Intent(context, LMRecordActivity.class);
            intent.putExtra("user_name", userName);
            intent.putExtra("user_to_avatar", userAvatar);
            startActivity(intent);
        }

        if (id == (R.id.tv_check_apps)) {
            // 打开网页
            Intent intent = new Intent(context, LMWebViewActivity.class);
            intent.putExtra("webview_from", 1003);
            startActivity(intent);
        }

        // Entry code 4 opens the bind-card screen in recover-password mode.
        if (id == R.id.btn_change_password) {
            //找回支付密码（非验证身份）
            Intent intent = new Intent(getActivity(), LMBankCardActivity.class);
            intent.putExtra("bind_from_tag", 4);
            startActivity(intent);
        }

        if (id == R.id.btn_change_withdraw) {
            //提现
            new GetUserCardInfoPresenter(context, this).getUserCardInfo();
            // Cleared by toBindBankCard, toWithdrawMoney or onInfoError.
            showLoading();
        }
    }

    /**
     * 显示余额的回调
     */
    @Override
    public void showBalance(String balance) {
        hideLoading();
        ((LMChangeActivity) getActivity()).hideProgress();
        this.balance = balance;
        //显示余额
        balanceView.setText(String.format(getString(R.string.detail_money_sign), balance));
    }

    /**
     * 跳转进绑卡的回调
     */
    @Override
    public void toBindBankCard(int status) {
        // Status 0 shows the no-password message, and any other status shows the limit message.
        // Either way, dialog code 102 with this fragment as listener routes its confirm to
        // onConfirm.
        hideLoading();
        String msg = "";
        if (status == 0) {
            msg = context.getString(R.string.withdraw_not_psd_msg);
        } else {
            msg = context.getString(R.string.change_limit_msg);
        }
        HintMessageDialog dialog = HintMessageDialog.newInstance(
                msg, 102);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "HintMessageDialog");
    }

    /**
     * 跳转进提现的回调
     */
    @Override
    public void toWithdrawMoney(WithdrawInfo withdrawInfo) {
        // The balance shown here is attached to the withdraw info, and the title and right-hand
        // text of the activity are switched for the withdraw screen.
        hideLoading();

        // 提现
        withdrawInfo.balance = balance;
        ((LMChangeActivity) getActivity())
                .setTitle(context.getString(R.string.title_change_withdraw));
        ((LMChangeActivity) getActivity()).setRightTextVisible(false);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        //提现fragment
        WithdrawMoneyFragment wm = WithdrawMoneyFragment.newInstance(withdrawInfo);
        // The target fragment lets WithdrawMoneyFragment reach this fragment, which implements its
        // RefreshChangeCallback.
        wm.setTargetFragment(this, 0);
        //隐藏当前的fragment
        fragmentTransaction.hide(this);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.change_fragment_container, wm).commit();
    }

    /**
     * 获取银行卡信息失败提示
     */
    @Override
    public void onInfoError(String error, String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onError(String error, String message) {
        // A failed request replaces the content with a network-error view whose retry only
        // requests the balance again.
        hideLoading();
        //错误提示
        ((LMChangeActivity) getActivity()).hideProgress();
        toggleNetworkError(true, "", new View.OnClickListener() {

            public void onClick(View v) {
                ((LMChangeActivity) getActivity()).showProgress();
                //GetBalance
                new GetBalancePresenter(context, ChangeFragment.this).getBalance();
            }

        });
    }

    /**
     * 添加银行卡的回调
     */
    @Override
    public void onConfirm() {
        //跳转添加银行卡界面
        Intent intent = new Intent(getActivity(), LMBankCardActivity.class);
        // Entry code 2 opens card binding for change and withdrawal.
        intent.putExtra("bind_from_tag", 2);
        startActivity(intent);
    }

    @Override
    public void onCancel() {

    }

    /**
     * 刷新余额
     */
    @Override
    public void onRefresh() {
        // Fetches the balance again without showing the loading view; showBalance still updates
        // both the field and the text.
        new GetBalancePresenter(context, this).getBalance();
    }
}
