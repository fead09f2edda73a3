/*
 * Bottom dialog for choosing how to pay: change (payType 0), the bound bank card (1), or adding a
 * card (2). Both callbacks come from the target fragment set by the caller, and the money and pay
 * info come from the arguments. Picking change or the bound card dismisses the dialog and reports
 * the choice. Adding a card reports payType 2, keeps the dialog open and starts LMBankCardActivity
 * in payment mode. When that returns RESULT_OK, the new card details are copied into payInfo, it
 * becomes a card payment, addCardCallback is told and the dialog closes.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.callback.AddBankCardCallback;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;

/**
 * 支付方式选择
 */
public class ChoosePayDialog extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Passed through unchanged to the callbacks; only its moneyAmount is read here, as the charge
     * amount for card binding.
     */
    private MoneyInfo moneyInfo;
    private PayInfo payInfo;
    private boolean hasBankCard;
    private String balanceText;

    /**
     * This field and addCardCallback both hold the same target fragment, cast to two interfaces.
     */
    private PayChooseDialogCallback payCallback;
    private AddBankCardCallback addCardCallback;
    private boolean changeAvailable;

    /**
     * 构造
     */
    public static ChoosePayDialog newInstance(MoneyInfo moneyInfo, PayInfo info) {
        ChoosePayDialog dialog = new ChoosePayDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", moneyInfo);
        bundle.putParcelable("pay_info", info);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A cast of null does not throw, so without a target fragment both callbacks stay
            // null; onPayChosen is then skipped but showPwdDialogAfterHidingNoPwd would fail.
            payCallback = (PayChooseDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayChooseDialogCallback");
        }

        try {
            addCardCallback = (AddBankCardCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement AddBankCardCallback");
        }

        if (getArguments() != null) {
            moneyInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            // payInfo must be present in the arguments; its flags decide which options are enabled
            // and how they are labelled.
            hasBankCard = payInfo.isBindCard;
            changeAvailable = payInfo.isChangeAvailable;
            balanceText = String.valueOf(payInfo.balance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Rootview
        return inflater.inflate(R.layout.lm_choose_pay_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        final TextView payChgTv = (TextView) view.findViewById(R.id.tv_pay_small_change);
        final ImageView payChgIconIv = (ImageView) view.findViewById(R.id.iv_change_icon);
        final ImageView payChgArrowIv = (ImageView) view.findViewById(R.id.iv_change_arrow);
        final TextView payJDTv = (TextView) view.findViewById(R.id.tv_pay_jd);
        final ImageView payJDIconIv = (ImageView) view.findViewById(R.id.iv_jd_icon);
        final View payByChangeView = view.findViewById(R.id.layout_pay_change);
        final View payByJDView = view.findViewById(R.id.layout_pay_jd);

        payByChangeView.setOnClickListener(this);
        payByJDView.setOnClickListener(this);
        view.findViewById(R.id.ib_choose_pay_back).setOnClickListener(this);

        if (!TextUtils.isEmpty(balanceText)) {
            payChgTv.setText(String.format(getActivity().getResources().getString(R.string.my_change), balanceText));
        }

        // Order matters here: setOnClickListener above makes a view clickable again, so
        // setClickable(false) must come after it to disable the change option.
        if (changeAvailable == false) {
            payChgIconIv.setImageResource(R.drawable.lm_change_icon_grey);
            payChgArrowIv.setVisibility(View.GONE);
            payByChangeView.setClickable(false);
            payChgTv.setTextColor(getResources().getColor(R.color.text_unselected));
            // The insufficient-balance text is appended after the balance line, for example "<my
            // change text> + <insufficient text>".
            payChgTv.setText(String.format("%s%s", String.format(getResources().getString(R.string.my_change), balanceText),
                    getResources().getString(R.string.change_balance_insufficient)));
        }

        if (hasBankCard == true) {
            // With a bound card the row shows the bank name and card suffix; otherwise it becomes
            // an add-card row.
            payJDTv.setText(String.format(getResources().getString(R.string.jd_pay), payInfo.bankName, payInfo.cardSuffix));
        } else {
            payJDIconIv.setImageResource(R.drawable.lm_add_card_icon);
            payJDTv.setText(getString(R.string.add_bankcard));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_pay_change) {

            // 零钱支付
            payInfo.payType = 0;
            notifyPaySelected(moneyInfo, payInfo);

        } else if (v.getId() == R.id.layout_pay_jd) {

            if (hasBankCard == true) {
                // 银行卡支付
                payInfo.payType = 1;
                notifyPaySelected(moneyInfo, payInfo);

            } else {
                // 添加银行卡
                payInfo.payType = 2;
                // The caller is told about payType 2 before any card exists; notifyPaySelected
                // leaves the dialog open so this fragment can receive the result.
                notifyPaySelected(moneyInfo, payInfo);

                // 跳转绑卡界面
                Intent intent = new Intent(getActivity(), LMBankCardActivity.class);
                intent.putExtra("bind_from_tag", 1);
                // Same extra keys as BindBankCardFragment.newInstance; the amount goes to the
                // combined apply-pay call.
                intent.putExtra("extra_charge_amount", moneyInfo.moneyAmount);
                startActivityForResult(intent, 1);
            }

        } else if (v.getId() == R.id.ib_choose_pay_back) {
            notifyPayCancelled(moneyInfo, payInfo);
        }
    }

    private void notifyPaySelected(MoneyInfo moneyInfo, PayInfo payInfo) {
        // Keeping the dialog alive for payType 2 is what lets onActivityResult run on it later.
        if (payInfo.payType != 2) { // 绑卡时暂不关闭
            dismiss();
        }
        if (payCallback != null) {
            payCallback.onPayChosen(moneyInfo, payInfo);
        }
    }

    private void notifyPayCancelled(MoneyInfo moneyInfo, PayInfo payInfo) {
        dismiss();
        if (payCallback != null) {
            payCallback.onPayCancelled(moneyInfo, payInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; the request code is not checked. A cancelled bind leaves the
        // dialog open so another option can be chosen.
        if (resultCode == Activity.RESULT_OK) {

            // Uses the key that BindBankCardFragment.applyPaySuccess writes.
            BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
            payInfo.billRef = bankInfo.billRef;
            payInfo.cardNo = bankInfo.cardNo;
            payInfo.bankName = bankInfo.bankName;
            payInfo.cardSuffix = bankInfo.cardSuffix;
            payInfo.IDNo = bankInfo.IDNo;
            payInfo.realName = bankInfo.realName;
            payInfo.phoneNo = bankInfo.phoneNo;
            // The dialog's copy of payInfo is marked as bound and switched to card payment before
            // it is handed to addCardCallback.
            payInfo.isBindCard = true;
            payInfo.payType = 1;

            addCardCallback.showPwdDialogAfterHidingNoPwd(moneyInfo, payInfo);

            dismiss();
        }
    }

    /**
     * Implemented by the target fragment. Both methods receive the same moneyInfo and the payInfo
     * with its payType set.
     */
    public interface PayChooseDialogCallback {
        void onPayChosen(MoneyInfo moneyInfo, PayInfo payInfo);

        void onPayCancelled(MoneyInfo moneyInfo, PayInfo payInfo);
    }

}
