/*
 * Offers paying a red envelope's amount from the change balance without a password. onCreate casts
 * the target fragment to PayDialogCallback and reads MoneyInfo and PayInfo from the arguments.
 * bindViews shows the amount and the balance. Tapping the change row asks the callback for the
 * pay-method chooser and only hides this dialog. The pay button calls sendMoney and dismisses, and
 * the close button dismisses.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.callback.PayDialogCallback;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;

/**
 * 选择使用零钱支付的 Dialog
 * moduleName：PayChangeDialog
 */
public class PayChangeDialog extends BaseDialogFragment implements View.OnClickListener {

    private PayInfo payInfo;
    private MoneyInfo moneyInfo;
    private PayDialogCallback callback;
    private String amount;
    private double balance;

    public static PayChangeDialog newInstance(MoneyInfo moneyInfo, PayInfo payInfo) {
        PayChangeDialog payChangeDialog = new PayChangeDialog();
        Bundle args = new Bundle();
        args.putParcelable("money_info", moneyInfo);
        args.putParcelable("pay_info", payInfo);
        payChangeDialog.setArguments(args);
        return payChangeDialog;
    }

    /**
     * Both onAttach overloads store the context, so it is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The caller must set a PayDialogCallback as target fragment before showing; a target
            // of another type throws here.
            callback = (PayDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayDialogCallback");
        }
        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            // These values are read once. Without arguments, amount stays null and balance 0.0,
            // and nothing here reads the two beans.
            amount = moneyInfo.moneyAmount;
            balance = payInfo.balance;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lm_pay_change_no_pwd_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        TextView tvPayAmount = (TextView) view.findViewById(R.id.tv_pay_money_amount);
        TextView tvMyChange = (TextView) view.findViewById(R.id.tv_pay_change_balance);
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ib_pay_closed);

        view.findViewById(R.id.layout_pay_change).setOnClickListener(this);
        ibClose.setOnClickListener(this);
        view.findViewById(R.id.btn_pay_no_pwd).setOnClickListener(this);

        if (!TextUtils.isEmpty(amount)) {
            // Example: an amount of "12.5" is parsed to 12.5 and passed through formatAmount after
            // the ￥ sign. An empty amount leaves the layout's text.
            tvPayAmount.setText(String.format("￥%s", formatAmount(Double.valueOf(amount))));
        }
        // The balance double is put into the my_change string by String.format.
        String changeBalanceStr = String.format(getResources().getString(R.string.my_change), balance);
        tvMyChange.setText(changeBalanceStr);
    }

    private void closeDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_pay_change) {
            callback.showChoosePayDialog(moneyInfo, payInfo);
            // hide() only hides the window; the fragment stays attached, unlike closeDialog, which
            // dismisses.
            getDialog().hide();
        }
        if (v.getId() == R.id.btn_pay_no_pwd) {
            // The callback is invoked before dismissal, while moneyInfo is still held here.
            callback.sendMoney(moneyInfo);
            closeDialog();
        }
        if (v.getId() == R.id.ib_pay_closed) {
            closeDialog();
        }
    }
}
