/*
 * Runs the SMS-code step of binding a bank card: it shows the phone the code went to, takes a
 * six-character code, and offers resend and verify. Verify copies the input into bankInfo.smsCode
 * and sends bankInfo through BindCardVerifyPresenter. On success, toSetPayPwd moves the host
 * LMBankCardActivity to step 1 and adds SetPayPasswordFragment with the returned token. Resend
 * calls BindBankCardPresenter again; startCountdown then stores the new billRef and restarts the
 * resend countdown on the handler. Failures from either request land in onError, which hides the
 * loading state and toasts the detail.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.callback.CaptchaVerifyCallback;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindCardVerifyPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.PhoneUtils;
import com.easemob.luckymoneyui.utils.SendCodeCountDownTimer;

/**
 * 绑定银行卡时填写短信验证码
 */
public class BindCardCaptchaFragment extends BaseFragment implements View.OnClickListener, BindBankCardCallback, CaptchaVerifyCallback {

    /**
     * This fragment sits inside LMBankCardActivity. It casts
     * getActivity() to that type when moving to the next step.
     */
    private BankInfo bankInfo;
    private TextView captchaHintView, resendButton;
    private EditText captchaInput;
    private Button confirmButton;
    /**
     * This Runnable is posted to handler and is built with resendButton and the resend label.
     * reset() is called on it before each repost and on detach.
     */
    private SendCodeCountDownTimer countdown;

    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, and the
     * countdown runs there.
     */
    private Handler handler = new Handler();

    public static BindCardCaptchaFragment newInstance(BankInfo bankInfo) {
        BindCardCaptchaFragment fragment = new BindCardCaptchaFragment();
        Bundle args = new Bundle();
        args.putParcelable("bank_card_info", bankInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        // getView() is non-null only once the view exists, so this must not be called before
        // onCreateView.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        // newInstance is the expected way to create this fragment, because the phone hint below
        // reads bankInfo.phoneNo.
        if (getArguments() != null) {
            bankInfo = getArguments().getParcelable("bank_card_info");
        }
        captchaHintView = (TextView) v.findViewById(R.id.tv_captcha_name); // 展示接收验证码的手机号码
        captchaInput = (EditText) v.findViewById(R.id.ed_input_captcha); // 输入验证码
        resendButton = (TextView) v.findViewById(R.id.tv_resend_captcha); // 重新发送验证码
        confirmButton = (android.widget.Button) v.findViewById(R.id.btn_captcha_confirm); // 验证并完成

        countdown = new SendCodeCountDownTimer(context, resendButton,
                getString(R.string.btn_str_resend));
        // The countdown first runs one second after the views are set up.
        handler.postDelayed(countdown, 1000l);

        String phoneNumber = PhoneUtils.formatPhoneNumber(bankInfo.phoneNo);
        String hint = String.format(getString(R.string.captcha_send_phone), phoneNumber);
        captchaHintView.setText(hint);

        confirmButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        v.findViewById(R.id.tv_not_receive_msg).setOnClickListener(this);

        // Confirm stays disabled until the text length is exactly 6. For example, 5 characters
        // disable it, 6 enable it and 7 disable it again. Only the length is checked, not the
        // characters.
        confirmButton.setEnabled(false);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (code.length() == 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_phone_captcha;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These are separate ifs, but a view id matches at most one of them.
        if (id == R.id.tv_not_receive_msg) {
            HintMessageDialog.newInstance(getString(R.string.msg_no_receive_captcha_hint),
                    100).show(getSupportFragmentManager(), "HintMessageDialog");
        }
        if (id == R.id.tv_resend_captcha) {
            /**
             * 重新发送短信按钮
             */
            showLoading();
            // Resend repeats the bind request with the current bankInfo, passing 1002 as given.
            // The reply comes to startCountdown or onError.
            BindBankCardPresenter presenter = new BindBankCardPresenter(context, 1002, this);
            presenter.bindBankCard(bankInfo);

        }
        if (id == R.id.btn_captcha_confirm) {
            /**
             * 验证并完成按钮
             */
            showLoading();
            BindCardVerifyPresenter presenter = new BindCardVerifyPresenter(context, this);
            // The code is copied into bankInfo just before the request, so the latest input is
            // sent.
            bankInfo.smsCode = captchaInput.getText().toString();
            presenter.bindCardVerify(bankInfo);
        }
    }

    @Override
    public void toSetPayPwd(String token) {
        hideLoading();
        hideSoftKeyboard();
        ((LMBankCardActivity) getActivity()).setTitle(context.getString(R.string.title_set_pay_pwd));
        ((LMBankCardActivity) getActivity()).setStep(1);
        // SetPayPasswordFragment is added to bc_fragment_container on top of this fragment rather
        // than replacing it.
        getFragmentManager().beginTransaction().add(R.id.bc_fragment_container, SetPayPasswordFragment.newInstance(token), "set_pay_password").commit();
    }

    @Override
    public void toPhoneCaptcha(String msg) {

    }

    @Override
    public void startCountdown(String response) {
        hideLoading();
        // The resend reply overwrites billRef, so the next verify carries the newest reference.
        bankInfo.billRef = response;
        showToast(context.getString(R.string.msg_captcha_has_sent));
        if (countdown != null) {
            // Removing pending posts before reposting leaves one scheduled run of the countdown,
            // starting one second later.
            countdown.reset();
            handler.removeCallbacks(countdown);
            handler.postDelayed(countdown, 1000);
        }
    }

    @Override
    public void onError(String errorCode, String detail) {
        hideLoading();
        showToast(detail);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting on detach stops the countdown from carrying on from its old position if it is
        // used again.
        if (countdown != null) {
            countdown.reset();
        }
    }
}
