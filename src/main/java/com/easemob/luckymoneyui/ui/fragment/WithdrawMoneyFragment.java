/*
 * Takes a withdrawal amount out of the change balance and sends it on to password confirmation.
 * initViews reads WithdrawInfo from the arguments, parses its balance string and attaches a
 * watcher that trims input to two decimals. On confirm, onClick checks the amount against zero,
 * 5000 and the balance, and saves it as a two-decimal string in withdrawInfo.withdraw. It then
 * either opens WithdrawPwdDialog or, when the card is incomplete, pushes CompleteCardInfoFragment,
 * whose onRefresh call marks the card complete and opens the same dialog. When the dialog reports
 * success, onPayPwdVerified goes back and tells the target fragment to refresh.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.ClickUtils;
import com.easemob.luckymoneyui.utils.PhoneUtils;

import java.text.DecimalFormat;

public class WithdrawMoneyFragment extends BaseFragment implements View.OnClickListener,
        WithdrawPwdDialog.PayPwdDialogCallback,
        CompleteCardInfoFragment.RefreshWithdrawCallback{

    /**
     * Shared by every step: its withdraw and isCompleteCard fields are written here and read
     * whenever the password dialog is built.
     */
    private WithdrawInfo withdrawInfo;

    private EditText amountEdit;

    /**
     * The target fragment, notified after a successful withdrawal; it must implement
     * RefreshChangeCallback.
     */
    private RefreshChangeCallback callback;

    /**
     * A numeric copy of withdrawInfo.balance, used as the upper bound on confirm.
     */
    private double balance;

    /**
     * Implemented by the target fragment so it can reload its data after a withdrawal completes.
     */
    public interface RefreshChangeCallback {
        void onRefresh();
    }

    /**
     * Uses the key "args_withdraw_info", which initViews reads back.
     */
    public static WithdrawMoneyFragment newInstance(WithdrawInfo withdrawInfo) {
        WithdrawMoneyFragment fragment = new WithdrawMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("args_withdraw_info", withdrawInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        try {
            // A target of another type fails here with a clearer message; a null target casts
            // without error and leaves callback null, so setTargetFragment must be called before
            // this fragment is shown.
            callback = (RefreshChangeCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement RefreshChangeCallback");
        }

        if (getArguments() != null) {
            withdrawInfo = getArguments().getParcelable("args_withdraw_info");
            // parseDouble throws NumberFormatException for a balance string that is not a number,
            // such as an empty one.
            balance = Double.parseDouble(withdrawInfo.balance);
        }

        TextView withdrawCardTextView = (TextView) view.findViewById(R.id.tv_withdraw_bankcard_name);
        withdrawCardTextView.setText(String.format(getString(R.string.withdraw_bankcard_name), withdrawInfo.bankName, PhoneUtils.maskCardNo(withdrawInfo.cardNo)));

        TextView withdrawChangeTextView = (TextView) view.findViewById(R.id.tv_withdraw_change_balance);
        withdrawChangeTextView.setText(String.format(getString(R.string.withdraw_change_balance), withdrawInfo.balance));

        amountEdit = (EditText) view.findViewById(R.id.et_withdraw_amount);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Works on a snapshot taken before any edit. A leading zero not followed by a dot
                // is removed, e.g. "05" becomes "5", while "0.5" is kept.
                String temp = editable.toString();
                int decimalPos = temp.indexOf(".");
                if (temp.length()>=2 && temp.charAt(0) == '0' && temp.charAt(1) != '.') {
                    editable.delete(0, 1);
                }
                // A dot typed first, e.g. ".5", clears the field; text with no dot (index -1)
                // needs no decimal check.
                if (decimalPos == 0) {
                    editable.clear();
                    return;
                } else if (decimalPos <= 0) {
                    return;
                }

                // Counts the characters after the dot and deletes the third one. E.g. "12.345" has
                // its dot at 2 and 3 digits after it, so index 5 is removed, giving "12.34"; each
                // call removes at most one character.
                int digits = temp.length() - decimalPos - 1;
                if (digits > 2) {
                    editable.delete(decimalPos + 3, decimalPos + 4);
                }
            }
        });

        view.findViewById(R.id.btn_change_withdraw_confrim).setOnClickListener(this);
        view.findViewById(R.id.tv_withdraw_all).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_withdraw_money;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are ignored, so a quick double tap cannot open
        // the dialog or push the form twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        // confirm withdraw [提现]
        if (id == R.id.btn_change_withdraw_confrim) {
            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                showToast(context.getString(R.string.withdraw_money_not_null));
                return;
            }

            // Checks run in order: zero, then the 5000 cap, then the balance. So 6000 with a
            // balance of 100 shows the cap message, not the balance one.
            double money = Double.parseDouble(amountEdit.getText().toString());
            // 提现金额不能为零
            if (money == 0) {
                showToast(context.getString(R.string.withdraw_money_not_zero));
                return;
            }

            // 提现金额不能大于5,000
            if (money > 5000) {
                showToast(context.getString(R.string.withdraw_money_not_max_five_thousand));
                return;
            }

            // 提现金额不能大于零钱
            if (money > balance) {
                showToast(context.getString(R.string.withdraw_money_not_max_change));
                return;
            }

            hideSoftKeyboard();
            // Saved as text with two decimals, e.g. 12.5 becomes "12.50"; both the dialog and the
            // card form take it from withdrawInfo.
            withdrawInfo.withdraw = formatAmount(money);
            if (withdrawInfo.isCompleteCard) { // 已经完善过银行卡
                WithdrawPwdDialog dialog = WithdrawPwdDialog.newInstance(withdrawInfo.bankCardId, withdrawInfo.withdraw);
                dialog.setTargetFragment(this, 0);
                dialog.show(getSupportFragmentManager(), "WithdrawPwdDialog");

            } else { // 完善银行卡
                ((LMChangeActivity) getActivity()).setTitle(getString(R.string.complete_card_information));
                ((LMChangeActivity) getActivity()).setRightTextVisible(false);

                // The card form is added on top of this fragment, which is hidden rather than
                // removed and is on the back stack, so going back shows it again. Making this the
                // form's target lets the form call onRefresh.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                CompleteCardInfoFragment fragment = CompleteCardInfoFragment.newInstance(withdrawInfo);
                fragment.setTargetFragment(this, 0);
                transaction.hide(this);
                transaction.addToBackStack(null);
                transaction.add(R.id.change_fragment_container, fragment).commit();
            }

        }

        // withdraw all money [全部提现]
        if (id == R.id.tv_withdraw_all) {
            // Puts the balance string into the field, where it passes through the watcher like
            // typed text.
            amountEdit.setText(withdrawInfo.balance);
        }

    }

    @Override
    public String formatAmount(double money) {
        // No grouping and always two decimals, e.g. 1234.5 gives "1234.50" and 0.456 gives "0.46".
        DecimalFormat df = new DecimalFormat("###########0.00");
        return df.format(money);
    }

    @Override
    public void onPayPwdVerified() {
        // withdraw success
        showToast(context.getString(R.string.msg_withdraw_success));
        // Goes back through the activity, shows the right-hand title text again (it was hidden
        // when the card form was pushed), then asks the target fragment to refresh.
        getActivity().onBackPressed();
        ((LMChangeActivity) getActivity()).setRightTextVisible(true);
        callback.onRefresh();
    }

    // 重新打开密码输入框
    @Override
    public void onRefresh() {
        // Called by the card form this fragment targets. It marks the card complete, so later
        // confirms go straight to the dialog, then reopens the dialog with the amount saved in
        // withdrawInfo.withdraw.
        withdrawInfo.isCompleteCard = true;
        WithdrawPwdDialog dialog = WithdrawPwdDialog.newInstance(withdrawInfo.bankCardId, withdrawInfo.withdraw);
        dialog.setTargetFragment(this, 0);
        dialog.show(getSupportFragmentManager(), "WithdrawPwdDialog");
    }
}
