/*
 * Dialog that asks for the payment password to confirm a withdrawal to a bound card. The target
 * fragment must implement PayPwdDialogCallback; onCreate reads it, along with the card id and
 * amount from the arguments. When the password grid is full, the password, card id and amount go
 * to WithdrawToAccountPresenter with this dialog as its callback. dismissAndRefresh closes the
 * dialog and then notifies the target, while onError either marks the password wrong in place or
 * shows a toast. The wrong-password state is cleared on the next keystroke.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.luckymoneysdk.callback.WithdrawToAccountCallback;
import com.easemob.luckymoneysdk.presenter.impl.WithdrawToAccountPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.gridpasswordview.GridPasswordView;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;

public class WithdrawPwdDialog extends BaseDialogFragment implements View.OnClickListener, WithdrawToAccountCallback {

    public interface PayPwdDialogCallback {
        void onPayPwdVerified();
    }

    /**
     * Set in onCreate from the arguments and sent with the password on every attempt.
     */
    private String bindCardId;

    private String withdrawMoney;

    private TextView pwdTypeTitle;

    /**
     * The target fragment, notified once the withdrawal succeeds.
     */
    private PayPwdDialogCallback callback;

    private GridPasswordView passwordView;

    /**
     * Set by a "3003" error and reset by the next password change, so the red error title goes
     * back to the normal prompt just once.
     */
    private boolean wrongPassword;

    /**
     * The argument keys match the ones onCreate reads; the amount is shown and sent exactly as
     * given, e.g. "12.50".
     */
    public static WithdrawPwdDialog newInstance(String bindCardId, String withdrawMoney) {
        WithdrawPwdDialog dialog = new WithdrawPwdDialog();

        Bundle args = new Bundle();
        args.putString("args_bind_cardId", bindCardId);
        args.putString("args_withdraw_money", withdrawMoney);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // This runs in onCreate, so setTargetFragment must be called before show; a target of
            // another type fails here.
            callback = (PayPwdDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement PayPwdDialogCallback");
        }

        if (getArguments() != null) {
            bindCardId = getArguments().getString("args_bind_cardId");
            withdrawMoney = getArguments().getString("args_withdraw_money");
        }
    }

    @Override
    protected View getTargetLayout() {
        // Works only once the view exists, since getView returns null before onCreateView has
        // returned.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent or attachment; the returned view becomes the dialog's content.
        return inflater.inflate(R.layout.lm_pay_has_pwd_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_subtitle);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_pay_money_amount);
        pwdTypeTitle = (TextView) view.findViewById(R.id.tv_pwd_type_title);

        tvTitle.setText(getString(R.string.str_withdraw));
        tvMoney.setText(String.format(getString(R.string.detail_money_sign), withdrawMoney));

        // The shared layout's payment row and a divider are hidden here, and the resend-code
        // button is hidden further down.
        view.findViewById(R.id.layout_pay).setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);

        passwordView = (GridPasswordView) view.findViewById(R.id.et_pay_pwd);
        // Focus plus the visible soft-input mode brings up the keyboard as soon as the dialog
        // opens.
        passwordView.requestFocus();

        //打开软键盘
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Only the first change after a wrong password restores the prompt text and grey
                // color; later keystrokes skip this.
                if (wrongPassword) {
                    wrongPassword = false;
                    pwdTypeTitle.setText(getResources().getString(R.string.input_change_pwd));
                    pwdTypeTitle.setTextColor(context.getResources().getColor(R.color.text_grey));
                }
            }

            @Override
            public void onInputFinish(String psw) {
                // Each full entry creates a new presenter; its result comes back through
                // dismissAndRefresh or onError on this dialog.
                showLoading();
                WithdrawToAccountPresenter requestPresenter = new WithdrawToAccountPresenter(context, WithdrawPwdDialog.this);
                requestPresenter.withdrawToAccount(bindCardId, psw, withdrawMoney);
            }
        });

        Button forgetPwd = (Button) view.findViewById(R.id.btn_forget_pwd);
        view.findViewById(R.id.btn_resend_code).setVisibility(View.GONE);

        forgetPwd.setText(context.getString(R.string.str_forget_pay_pwd));
        forgetPwd.setOnClickListener(this);

        // cancel withdraw [取消提现]
        view.findViewById(R.id.ib_pay_closed).setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Both paths dismiss; the forget-password path also opens LMBankCardActivity with
        // bind_from_tag set to 4.
        if (v.getId() == R.id.btn_forget_pwd) {
            dismiss();
            // [忘记密码]
            Intent intent = new Intent(getActivity(), LMBankCardActivity.class);
            intent.putExtra("bind_from_tag", 4);
            startActivity(intent);
        } else {  // 其他地方仅关闭页面
            dismiss();
        }
    }

    @Override
    public void dismissAndRefresh() {
        // Clears the keyboard and loading state before closing, then notifies the target last; in
        // WithdrawMoneyFragment that goes back and refreshes.
        hideSoftKeyboard();
        hideLoading();
        dismiss();
        callback.onPayPwdVerified();
    }

    @Override
    public void onError(String code, String errMsg) {
        hideLoading();
        // The password is cleared for a retry and the server message appears in red as the title;
        // any other code only shows a toast, leaving the dialog open and the entry as it was.
        if (code.equals("3003")) { // [密码错误] show wrong pwd
            passwordView.clearPassword();
            wrongPassword = true;
            pwdTypeTitle.setText(errMsg);
            pwdTypeTitle.setTextColor(context.getResources().getColor(R.color.msg_red));
        } else {
            showToast(errMsg);
        }
    }
}
