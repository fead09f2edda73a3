/*
 * Asks for a new pay password twice and submits it once both entries match. initViews stores the
 * SMS code from newInstance in a BankInfo. The first complete entry is remembered and the activity
 * is moved to step 2; the second entry is compared with it. A match sends BankInfo to
 * SetPayPwdPresenter, whose results arrive in toChangeActivity or onError. A mismatch, like
 * back(), returns to the first entry at step 1.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.SetPayPwdCallback;
import com.easemob.luckymoneysdk.presenter.impl.SetPayPwdPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.gridpasswordview.GridPasswordView;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;

public class SetPayPasswordFragment extends BaseFragment implements SetPayPwdCallback {

    private GridPasswordView passwordView; // 输入密码
    /**
     * Created only when arguments exist; it holds the SMS code and, after a matching second entry,
     * the password.
     */
    private BankInfo bankInfo;
    private String firstPassword = ""; // 第一次输入的密码
    /**
     * True while the next complete entry counts as the first one; it decides which branch
     * onInputFinish takes.
     */
    private boolean isFirstInput = true;
    private TextView titleHint; // 提示文字
    private TextView errorHint; // 有错误密码提示

    public static SetPayPasswordFragment newInstance(String smsCode) {
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putString("args_phone_captcha", smsCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_set_pay_password;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            bankInfo = new BankInfo();
            bankInfo.smsCode = getArguments().getString("args_phone_captcha");
        }

        titleHint = (TextView) view.findViewById(R.id.tv_pay_password_hint);
        errorHint = (TextView) view.findViewById(R.id.tv_set_pay_error_hint);
        passwordView = (GridPasswordView) view.findViewById(R.id.gpv_pay_inputView);
        // Focus on the grid and the toggleSoftInput call bring up the keyboard for the password as
        // the screen opens.
        passwordView.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // 如果第一次输入且文字长度为1，表示之前已经输入了不一致的提示，此时就要隐藏红色的不一致提示
                if (isFirstInput && psw.length() == 1 && errorHint.getVisibility() == View.VISIBLE) {
                    errorHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInputFinish(String psw) { // 输入的密码结果
                // First entry: keep it, change the hint, clear the grid for the repeat and tell
                // the activity it is on step 2.
                if (isFirstInput) {
                    isFirstInput = false;
                    firstPassword = psw;
                    titleHint.setText(getString(R.string.tv_password_hint_two));
                    passwordView.clearPassword();
                    ((LMBankCardActivity) getActivity()).setStep(2);
                    return;
                }

                if (firstPassword.equals(psw)) {
                    // On a match the password goes into bankInfo with the SMS code and is
                    // submitted, and loading stays until toChangeActivity or onError.
                    SetPayPwdPresenter setPwdPresenter = new SetPayPwdPresenter(getActivity(), SetPayPasswordFragment.this);
                    bankInfo.payPassword = psw;
                    setPwdPresenter.setPayPwd(bankInfo);
                    showLoading();
                } else {
                    // On a mismatch the red hint shows and the state returns to the first entry at
                    // step 1; onTextChanged hides the hint again once the user starts typing.
                    errorHint.setVisibility(View.VISIBLE);
                    titleHint.setText(getString(R.string.tv_password_hint_one));
                    ((LMBankCardActivity) getActivity()).setStep(1);
                    isFirstInput = true;
                    passwordView.clearPassword();
                    firstPassword = "";
                }
            }
        });
    }

    public void back() {
        // Same reset as a mismatch, except that the error hint is hidden rather than shown.
        titleHint.setText(getString(R.string.tv_password_hint_one));
        ((LMBankCardActivity) getActivity()).setStep(1);
        isFirstInput = true;

        if (errorHint.getVisibility() == View.VISIBLE) {
            errorHint.setVisibility(View.GONE);
        }

        passwordView.clearPassword();
        firstPassword = "";
    }

    @Override
    public void toChangeActivity() {
        hideLoading();
        showToast(context.getString(R.string.str_set_psd_success));
        
        // Calls onBackPressed once for each back-stack entry counted while the loop runs, then
        // finish closes the activity.
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            getActivity().onBackPressed();
        }

        getActivity().finish();
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }
}
