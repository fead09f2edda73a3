/*
 * Dialog shown when a payment needs a bank card: it shows the amount, shows the change-balance row
 * greyed out as insufficient unless showTag is 0, and offers to add a card. Tapping the add-card
 * row starts the bank-card activity for a result. On RESULT_OK the returned card details are
 * copied into payInfo and the target fragment's callback is asked to show the password dialog
 * before this one closes. Arguments are packed by newInstance and read back in onCreate under the
 * same keys.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.callback.AddBankCardCallback;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.base.BaseDialogFragment;

import java.text.DecimalFormat;

public class PayAddCardDialog extends BaseDialogFragment implements View.OnClickListener {
	
	private MoneyInfo moneyInfo;
	private PayInfo payInfo;
	/**
	 * 0 hides the change row and its divider; any other value shows the row disabled, with the
	 * balance and an insufficiency note.
	 */
	private int showTag;
	private AddBankCardCallback callback;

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
	
	/**
	 * Arguments go into a bundle so they survive fragment re-creation; onCreate reads them back
	 * under the same keys.
	 */
	public static PayAddCardDialog newInstance(MoneyInfo moneyInfo, PayInfo payInfo, int showTag) {
		PayAddCardDialog dialog = new PayAddCardDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("money_info", moneyInfo);
		bundle.putParcelable("pay_info", payInfo);
		bundle.putInt("show_tag", showTag);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try { 
			// The target fragment must implement AddBankCardCallback, and a mismatch is rethrown
			// with a clearer message. A null target casts without error, which leaves callback
			// null.
			callback = (AddBankCardCallback) getTargetFragment(); 
		} catch (ClassCastException e) {
			throw new ClassCastException("Calling Fragment must implement " + "AddBankCardCallback");
		}
		
		if (getArguments() != null) {
			moneyInfo = getArguments().getParcelable("money_info");
			payInfo = getArguments().getParcelable("pay_info");
			showTag = getArguments().getInt("show_tag");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lm_pay_add_card_dialog, null, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	private void initViews(View view) {
		
		TextView payAmountText = (TextView) view.findViewById(R.id.tv_pay_money_amount);
		TextView tvChangeText = (TextView) view.findViewById(R.id.tv_pay_change_balance);
		ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_change_icon);
		ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_change_arrow);
		ImageButton ibCloseDialog = (ImageButton) view.findViewById(R.id.ib_pay_closed);
		View changeLayout = view.findViewById(R.id.layout_pay_change);
		View addBankCardLayout = view.findViewById(R.id.layout_pay_add_card);
		View divider = view.findViewById(R.id.divider_top);
		
		ibCloseDialog.setOnClickListener(this);
		addBankCardLayout.setOnClickListener(this);
		
		// An empty amount leaves the text as laid out; otherwise it is prefixed with the fullwidth
		// yen sign, so "12.5" shows as ￥12.50.
		if (!TextUtils.isEmpty(moneyInfo.moneyAmount)) {
			payAmountText.setText(String.format("\uffe5%s", formatAmount(Double.valueOf(moneyInfo.moneyAmount))));
		}
		
		if (showTag == 0) {
			divider.setVisibility(View.GONE);
			changeLayout.setVisibility(View.GONE);
		} else {
			// The row is shown only to report the balance as insufficient, so it takes no clicks
			// and its arrow is hidden.
			changeLayout.setClickable(false);
			tvChangeText.setTextColor(getResources().getColor(R.color.text_unselected));
			ivLogo.setImageResource(R.drawable.lm_change_icon_grey);
			ivArrow.setVisibility(View.GONE);
			String myChange = String.format(getResources().getString(R.string.my_change), payInfo.balance);
			String insufficient = getResources().getString(R.string.change_balance_insufficient);
			tvChangeText.setText(String.format("%s%s", myChange, insufficient));
		}
	}
	
	private void close() {
		dismiss();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_pay_add_card) {
			Intent bankCardIntent = new Intent(getActivity(), LMBankCardActivity.class);
			// The bank-card activity receives tag 1 and the amount. Request code 1 is not checked
			// when the result comes back.
			bankCardIntent.putExtra("bind_from_tag", 1);
			bankCardIntent.putExtra("extra_charge_amount", moneyInfo.moneyAmount);
			startActivityForResult(bankCardIntent, 1);
		}
		
		if (v.getId() == R.id.ib_pay_closed) {
			close();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	// Only RESULT_OK is handled; any other result leaves this dialog open and payInfo unchanged.
	if (resultCode == Activity.RESULT_OK) {
		BankInfo bankInfo = data.getParcelableExtra("extra_bank_info");
		payInfo.billRef = bankInfo.billRef;
		payInfo.cardNo = bankInfo.cardNo;
		payInfo.bankName = bankInfo.bankName;
		payInfo.cardSuffix = bankInfo.cardSuffix;
		payInfo.IDNo = bankInfo.IDNo;
		payInfo.realName = bankInfo.realName;
		payInfo.phoneNo = bankInfo.phoneNo;
		payInfo.isBindCard = true;
		// Marks payInfo as paying with the newly bound card before both objects go to the
		// callback.
		payInfo.payType = 1;
		callback.showPwdDialogAfterHidingNoPwd(moneyInfo, payInfo);
		close();
	  }
	}
	
	@Override
	public String formatAmount(double amount) {
		// Always two decimals, at least one integer digit and no grouping: 0.5 gives 0.50 and
		// 1234.567 gives 1234.57.
		DecimalFormat decimalFormat = new DecimalFormat("###########0.00");
		return decimalFormat.format(amount);
	}
}
