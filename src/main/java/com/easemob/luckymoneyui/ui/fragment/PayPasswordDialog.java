/*
 * Payment dialog that collects a secret in a grid input and drives three presenters. The mode
 * comes from the static SendMoneyFragment.payType. With 0 the input is the change-balance
 * password, sent with moneyInfo through SendMoneyPresenter. With 1 it is an SMS code for a bank
 * card, requested through ApplyPayPresenter and checked through VerifyPayPresenter. Replies come
 * back through the callback interfaces this class implements: success either hands moneyInfo to
 * the target fragment or finishes the activity with the money id, and errors either turn the title
 * red or open a tips dialog. A shared Handler runs the resend countdown, and onDetach stops it.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.ApplyPayCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.callback.VerifyPayCallback;
import com.easemob.luckymoneysdk.presenter.impl.ApplyPayPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.VerifyPayPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.callback.PayDialogCallback;
import com.easemob.luckymoneyui.gridpasswordview.GridPasswordView;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;
import com.easemob.luckymoneyui.utils.ClickUtils;
import com.easemob.luckymoneyui.utils.PhoneUtils;
import com.easemob.luckymoneyui.utils.SendCodeCountDownTimer;

public class PayPasswordDialog extends BaseDialogFragment implements View.OnClickListener, 
																																		ApplyPayCallback,
																																		SendMoneyCallback, 
																																		VerifyPayCallback,
																																		SmsDialogFragment.SmsDialogCallback {

	private ImageView iconView;
	private TextView payTypeView;
	private TextView titleView;
	private Button forgetPwdButton;
	private Button resendButton;
	private GridPasswordView passwordView;
	
	private MoneyInfo moneyInfo;
	private PayInfo payInfo;
	/**
	 * Copied from moneyInfo.moneyAmount in onCreate; the display, verifyPay and applyPay all use
	 * it.
	 */
	private String amount;
	/**
	 * Shown in the SMS-code title, and masked in refreshView when it holds no '*'.
	 */
	private String phoneNo;
	private PayDialogCallback payCallback;
	private ApplyPayPresenter applyPresenter;
	private VerifyPayPresenter verifyPresenter;
	private SendMoneyPresenter sendMoneyPresenter;
	/**
	 * Posted on handler as a Runnable; in refreshView, its remaining time decides whether a new
	 * code is requested.
	 */
	private SendCodeCountDownTimer countDownTimer;
	private Handler handler = new Handler();
	
	/**
	 * The last error code put in the title; onTextChanged uses it to choose which prompt to
	 * restore.
	 */
	private String errorCode;
	/**
	 * Set by both error paths and not reset here, so every later keystroke re-applies the grey
	 * prompt.
	 */
	private boolean showingError = false;
	private double balance;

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
	
	public static PayPasswordDialog newInstance(MoneyInfo moneyInfo, PayInfo payInfo) {
		PayPasswordDialog dialog = new PayPasswordDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("money_info", moneyInfo);
		bundle.putParcelable("pay_info", payInfo);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try { 
			// The target fragment must implement PayDialogCallback, and a wrong type is rethrown
			// with a clearer message.
			payCallback = (PayDialogCallback) getTargetFragment(); 
		} catch (ClassCastException e) {
			throw new ClassCastException("Calling Fragment must implement " + "PayDialogCallback");
		}
		
		if (getArguments() != null) {
			moneyInfo = getArguments().getParcelable("money_info");
			payInfo = getArguments().getParcelable("pay_info");
			// Amount and balance are cached so refreshView and the presenter calls need not read
			// them again.
			amount = moneyInfo.moneyAmount;
			balance = payInfo.balance;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lm_pay_has_pwd_dialog, null, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	@Override
	protected View getTargetLayout() {
		return getView().findViewById(R.id.target_layout);
	}
	
	private void initViews(View view) {
		
		TextView payAmount = (TextView) view.findViewById(R.id.tv_pay_money_amount);
		passwordView = (GridPasswordView) view.findViewById(R.id.et_pay_pwd);
		View layoutPay = view.findViewById(R.id.layout_pay);
		iconView = (ImageView) view.findViewById(R.id.iv_pay_icon);
		payTypeView = (TextView) view.findViewById(R.id.tv_pay_type_text);
		titleView = (TextView) view.findViewById(R.id.tv_pwd_type_title);
		forgetPwdButton = (Button) view.findViewById(R.id.btn_forget_pwd);
		resendButton = (Button) view.findViewById(R.id.btn_resend_code);
		ImageButton ibClosedDialog = (ImageButton) view.findViewById(R.id.ib_pay_closed);
		
		ibClosedDialog.setOnClickListener(this);
		layoutPay.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		passwordView.requestFocus();
		// Focuses the grid and asks for the soft keyboard so typing can start at once.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		if (!TextUtils.isEmpty(amount)) {
			payAmount.setText(String.format("\uffe5%s", formatAmount(Double.valueOf(amount))));
		}
		
		sendMoneyPresenter = new SendMoneyPresenter(context, this, 0);
		passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onInputFinish(String str) {
				if (SendMoneyFragment.payType == 1) {
					payInfo.smsCode = str;
					verifyPresenter.verifyPay(payInfo, amount);
				} else {
					moneyInfo.payPwd = str;
					sendMoneyPresenter.sendMoney(moneyInfo);
				}
				hideSoftKeyboard();
				showLoading();
			}
			
			@Override
			public void onTextChanged(String str) {
				// After an error, the first keystroke restores the prompt: 3003 brings back the
				// password prompt and 1005 the SMS prompt with the phone number. Any other code
				// only turns the colour back to grey.
				if (showingError) {
					if (errorCode.equals("3003")) {
						titleView.setText(getResources().getString(R.string.input_change_pwd));
					}
					if (errorCode.equals("1005")) {
						String strCode = String.format(getResources().getString(R.string.input_sms_code), phoneNo);
						titleView.setText(strCode);
					}
					titleView.setTextColor(context.getResources().getColor(R.color.text_grey));
				}
			}
		});

		/**
		 * SMS timer
		 */
		countDownTimer = new SendCodeCountDownTimer(context, resendButton, context.getString(R.string.btn_str_send_sms_code));
		// Both presenters are created before refreshView, which may call applyPay at once.
		verifyPresenter = new VerifyPayPresenter(context, this);
		applyPresenter = new ApplyPayPresenter(context, this);
		refreshView();
	}
	
	/**
	 * Reads SendMoneyFragment.payType on every call, so calling it again after that value changes
	 * switches the dialog between password and SMS mode. Values other than 0 and 1 only reset the
	 * title colour.
	 */
	public void refreshView() {
		titleView.setTextColor(context.getResources().getColor(R.color.text_grey));
		if (SendMoneyFragment.payType == 0) {
			passwordView.setPasswordVisibility(false);
			iconView.setImageResource(R.drawable.lm_change_icon);
			payTypeView.setText(String.format(getResources().getString(R.string.my_change), balance));
			titleView.setText(getResources().getString(R.string.input_change_pwd));
			forgetPwdButton.setText(getResources().getString(R.string.forget_pay_pwd));
			forgetPwdButton.setClickable(true);
			resendButton.setVisibility(View.GONE);
			forgetPwdButton.setVisibility(View.VISIBLE);
		} else if (SendMoneyFragment.payType == 1) {
			forgetPwdButton.setVisibility(View.GONE);
			resendButton.setVisibility(View.VISIBLE);
			passwordView.setPasswordVisibility(true);
			iconView.setImageResource(R.drawable.lm_jd_icon);
			payTypeView.setText(String.format(getResources().getString(R.string.jd_pay), payInfo.bankName, payInfo.cardSuffix));
			
			phoneNo = payInfo.phoneNo;
			// Whole seconds left on the countdown, truncated: 45300 ms gives 45.
			int interval = (int) (countDownTimer.getRemainingMillis() / 1000);
			// A count of 2 to 59, or over 60, leaves resend enabled with no new request.
			// Otherwise, a number already containing '*' triggers applyPay; an unmasked number is
			// masked, and the countdown starts one second later.
			if (interval > 1 && interval != 60) {
				resendButton.setClickable(true);
			} else {
    			if(phoneNo.contains("*")) {
    				applyPresenter.applyPay(payInfo, amount);
    				resendButton.setClickable(false);
    			} else {
    				phoneNo = PhoneUtils.maskPhoneNumber(phoneNo);
        			handler.postDelayed(countDownTimer, 1000);
					resendButton.setClickable(false);
    			}
			}
			String strCode = String.format(getResources().getString(R.string.input_sms_code), phoneNo);
			titleView.setText(strCode);
		}
	}
	
	private void closeDialog() {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		// Taps that ClickUtils judges too soon after the previous one are dropped.
		if (ClickUtils.isFastClick()) {
			return;
		}
		
		if (view.getId() == R.id.ib_pay_closed) {
			closeDialog();
		}
		
		if (view.getId() == R.id.layout_pay) {
			payCallback.showChoosePayDialog(moneyInfo, payInfo);
			// The window is hidden rather than dismissed, so the fragment and its state stay while
			// the payment-method chooser is shown.
			getDialog().hide();
		}
		
		if (view.getId() == R.id.btn_forget_pwd) {
			titleView.setText(getResources().getString(R.string.input_change_pwd));
			titleView.setTextColor(context.getResources().getColor(R.color.text_grey));
			Intent bankCardIntent = new Intent(getActivity(), LMBankCardActivity.class);
			// Tag 4 goes to the bank-card activity, which starts without expecting a result.
			bankCardIntent.putExtra("bind_from_tag", 4);
			startActivity(bankCardIntent);
		}
		
		if (view.getId() == R.id.btn_resend_code) {
			// Asks for a new SMS code; applyPaySuccess or applyPayError then re-enables the
			// button.
			applyPresenter.applyPay(payInfo, amount);
			String code = String.format(getResources().getString(R.string.input_sms_code), phoneNo);
			titleView.setText(code);
			titleView.setTextColor(context.getResources().getColor(R.color.text_grey));
		}
	}

	@Override
	public void verifyPaySuccess(String tradeNo) {
		hideLoading();
		// The trade number from verification is stored on moneyInfo before the target fragment
		// sends it.
		moneyInfo.tradeNo = tradeNo;
		payCallback.sendMoney(moneyInfo);
		closeDialog();
	}

	@Override
	public void verifyPayError(String errorCode, String message) {
		hideLoading();
		passwordView.clearPassword();
		// Code 1005 stays inline as a red title so the code can be retyped. Any other failure
		// opens tips dialog type 7 with the message.
		if (errorCode.equals("1005")) {
			this.errorCode = errorCode;
			showingError = true;
			titleView.setText(message);
			titleView.setTextColor(context.getResources().getColor(R.color.msg_red));
		} else {
			PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, message);
			tipsDialog.show(getSupportFragmentManager(), "tipsDialog");
		}
	}

	@Override
	public void applyPaySuccess(BankInfo bankInfo) {
		showToast(context.getString(R.string.str_send_sms_code));
		if (countDownTimer != null) {
			// Restarts the countdown: reset, remove any pending post, then post again one second
			// later, so only one run is queued.
			countDownTimer.reset();
			handler.removeCallbacks(countDownTimer);
			handler.postDelayed(countDownTimer, 1000);
		}
		resendButton.setClickable(true);
	}

	@Override
	public void applyPayError(String errorCode, String message) {
		showToast(message);
		// On failure, the button reads as resend and is enabled, and the grid is cleared for a new
		// code.
		resendButton.setText(R.string.resend_sms_code);
		resendButton.setClickable(true);
		passwordView.clearPassword();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the countdown on detach so the handler keeps no pending run of it.
		if (countDownTimer != null) {
			countDownTimer.reset();
			handler.removeCallbacks(countDownTimer);
		}
	}

	@Override
	public void showDeviceSmsDialog(String billRef, String phoneNo) {
		hideLoading();
		getDialog().hide();
		showToast(context.getString(R.string.str_send_sms_code));
		DialogFragment smsDialog = SmsDialogFragment.newInstance(billRef, phoneNo);
		smsDialog.setTargetFragment(PayPasswordDialog.this, 0);
		smsDialog.show(getSupportFragmentManager(), "SmsDialog");
	}

	@Override
	public void showPayPwdErrorDialog(String errorCode, String errorData) {
		hideLoading();
		passwordView.clearPassword();
		showingError = true;
		this.errorCode = errorCode;
		titleView.setText(errorData);
		titleView.setTextColor(context.getResources().getColor(R.color.msg_red));
	}
	

	@Override
	public void sendMoneyToChat(String id) {
		hideLoading();
		Intent intent = new Intent();
		intent.putExtra("money_greeting", moneyInfo.moneyGreeting);
		intent.putExtra("ID", id);
		intent.putExtra("from_user_id", moneyInfo.fromNickName);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void sendMoneyError(String errorCode, String message) {
		hideLoading();
		passwordView.clearPassword();
		PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, message);
		// Unlike the verify-error dialog, this tips dialog has this fragment as its target.
		tipsDialog.setTargetFragment(this, 0);
		tipsDialog.show(getSupportFragmentManager(), "tipsDialog");
	}

	@Override
	public void onSmsVerified() {
		sendMoneyPresenter.sendMoney(moneyInfo);
	}

}
