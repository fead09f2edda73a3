/*
 * Dialog that collects an SMS code for a bill reference, verifies it with VerifySmsPresenter, and
 * on success dismisses itself and calls the target fragment's onSmsVerified. A countdown on the
 * resend button starts one second after the views are created. Resending goes through
 * SendSmsPresenter, with this fragment as the LMValueCallback. A successful resend swaps in the
 * new billRef and restarts the countdown. Verification uses a separate anonymous callback, so send
 * and verify results never arrive at the same methods.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.presenter.impl.SendSmsPresenter;
import com.easemob.luckymoneysdk.presenter.impl.VerifySmsPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.gridpasswordview.GridPasswordView;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;
import com.easemob.luckymoneyui.utils.SendCodeCountDownTimer;

import java.util.HashMap;

/**
 * Sms对话框
 */

public class SmsDialogFragment extends BaseDialogFragment implements View.OnClickListener, LMValueCallback{

    private TextView resendView;
    private SmsDialogCallback callback;
    private String phoneNo;
    /**
     * Replaced after each successful resend, so verification always uses the newest reference.
     */
    private String billRef;
    /**
     * Posts the countdown runnable on the thread that created the fragment; the same handler
     * removes it again.
     */
    private Handler handler = new Handler();
    private GridPasswordView passwordView;
    private SendCodeCountDownTimer countDownTimer;

    public static SmsDialogFragment newInstance(String billRef, String phoneNo) {
        SmsDialogFragment dialogFragment = new SmsDialogFragment();
        Bundle args = new Bundle();
        args.putString("phone_no", phoneNo);
        args.putString("bill_ref", billRef);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A wrong target type fails here; a null target passes, and the null check in
            // notifyVerified then skips the callback.
            callback = (SmsDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement SmsDialogCallback");
        }

        if (getArguments() != null) {
            phoneNo = getArguments().getString("phone_no");
            billRef = getArguments().getString("bill_ref");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lm_pay_sms_dialog, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        TextView phoneNoView = (TextView) view.findViewById(R.id.tv_cell_no);
        resendView = (TextView) view.findViewById(R.id.btn_resend_code);
        passwordView = (GridPasswordView) view.findViewById(R.id.et_sms_code);

        resendView.setOnClickListener(this);
        phoneNoView.setText(String.format(getResources().getString(R.string.str_format_send_sms), phoneNo));

        View closeButton = view.findViewById(R.id.btn_sms_closed);
        closeButton.setOnClickListener(this);
        // The timer updates resendView's text as it counts down; it is posted as a runnable one
        // second after setup.
        countDownTimer = new SendCodeCountDownTimer(context, resendView, context.getString(R.string.btn_str_send_sms_code));
        handler.postDelayed(countDownTimer, 1000);

        passwordView.requestFocus();
        // Asks for the soft keyboard to be visible when the dialog's window appears, together with
        // the focus request above.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        passwordView.setPasswordVisibility(true);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Verification starts only when the code input reports it is finished, not on each
                // change.
                verifySms(psw);
                hideSoftKeyboard();
            }
        });
    }

    private void verifySms(final String smsCode) {
        VerifySmsPresenter presenter = new VerifySmsPresenter(context, new LMValueCallback() {
            // Not part of the interface; it is reached through onSuccess, which casts the result
            // to String.
            public void onVerifySuccess(String data) {
                notifyVerified();
            }

            @Override
            public void onError(String errCode, String errDesc) {
                showToast(errDesc);
                // A failed code is cleared so it can be typed again, which triggers onInputFinish
                // anew.
                passwordView.clearPassword();
            }

            @Override
            public void onSuccess(Object data) {
                onVerifySuccess((String) data);
            }
        });
        // Sends the code with the billRef current at this moment.
        presenter.verifySmsCode(smsCode, billRef);
    }

    private void notifyVerified() {
        // The dialog is dismissed before the target fragment is told.
        dismiss();
        if (callback != null) {
            callback.onSmsVerified();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_resend_code) {
            // The result of the send comes back to this fragment's onSuccess or onError; both make
            // the resend button clickable again.
            new SendSmsPresenter(context, this).sendSms();
            //重新发送
            resendView.setClickable(false);
            passwordView.clearPassword();
        } else if (id == R.id.btn_sms_closed) {
            dismiss();
        }
    }

    public void onSmsSent(HashMap<String, String> result) {
        // The new reference comes from the "billRef" entry of the result map.
        billRef = result.get("billRef");
        resendView.setClickable(true);
        if (countDownTimer != null) {
            // Resetting the timer and removing any pending post before posting again leaves a
            // single countdown queued.
            countDownTimer.reset();
            handler.removeCallbacks(countDownTimer);
            handler.postDelayed(countDownTimer, 1000);
        }

        showToast(context.getString(R.string.str_send_sms_code));
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // On a send failure the code is cleared and the resend button is restored with the
        // resend_sms_code text.
        showToast(errorMessage);
        passwordView.clearPassword();
        resendView.setClickable(true);
        resendView.setText(R.string.resend_sms_code);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countDownTimer != null) {
            // Stops the countdown, and a start still pending, so it does not update views after
            // the dialog is gone.
            countDownTimer.reset();
            handler.removeCallbacks(countDownTimer);
        }
    }

    @Override
    public void onSuccess(Object data) {
        //发送sms回调
        onSmsSent((HashMap<String, String>) data);
    }

    /**
     * Implemented by the target fragment and called once the code has been verified.
     */
    public interface SmsDialogCallback {
        void onSmsVerified();
    }
}
