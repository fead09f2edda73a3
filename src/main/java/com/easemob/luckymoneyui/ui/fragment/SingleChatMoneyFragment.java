/*
 * Single-chat form for a packet's amount and greeting, built on SendMoneyFragment's dialogs and
 * popup. A watcher on the amount field resets and recolours the labels and shows the formatted
 * total. It enables the send button only for a value above zero and within limitAmount, and trims
 * input to two decimals. A send click checks the amount again, uses the hint when no greeting is
 * typed, stores both in moneyInfo and asks PayInfoPresenter for pay info, which starts the
 * parent's dialog flow. The greeting button cycles through greetings.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.presenter.impl.PayInfoPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.utils.ClickUtils;

/**
 * 单聊的填写金额和祝福语页面
 */
public class SingleChatMoneyFragment extends SendMoneyFragment{
    private EditText amountInput;
    private EditText greetingInput;
    private Button putMoneyButton;
    private TextView moneyText;
    /**
     * Trimmed amount text, read on each send click and checked by checkAmount.
     */
    private String amountText;
    
    public static SingleChatMoneyFragment newInstance(MoneyInfo moneyInfo) {
        SingleChatMoneyFragment fragment = new SingleChatMoneyFragment();
        Bundle args = new Bundle();
        args.putParcelable("money_info", moneyInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_single_chat_money;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Running the parent first also sets the send callback and starts loading the limit and
        // greetings.
        super.initViews(view, savedInstanceState);
        greetingInput = (EditText) view.findViewById(R.id.et_greetings);
        // greetings must be non-empty here; the parent's initViews filled it from resources.
        greetingInput.setHint(greetings[0]);

        putMoneyButton = (Button) view.findViewById(R.id.btn_single_put_money);
        putMoneyButton.setOnClickListener(this);
        view.findViewById(R.id.btn_layout).setOnClickListener(this);
        putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
        // The button starts disabled until the watcher sees a valid amount.
        putMoneyButton.setClickable(false);

        final TextView amountLabel = (TextView) view.findViewById(R.id.tv_money_amount);
        final TextView unitLabel = (TextView) view.findViewById(R.id.tv_money_unit);
        amountInput = (EditText) view.findViewById(R.id.et_money_amount);
        moneyText = (TextView) view.findViewById(R.id.tv_money);

        // Popup tips are anchored under the activity's title bar.
        titleBar = getActivity().findViewById(R.id.title_bar);

        initPopup();

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first resets the colours to black; the checks below turn them red
                // again for an invalid amount.
                amountInput.setTextColor(getResources().getColor(R.color.text_black));
                amountLabel.setTextColor(getResources().getColor(R.color.text_black));
                unitLabel.setTextColor(getResources().getColor(R.color.text_black));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    try {
                        double amount = Double.valueOf(s.toString());
                        // Zero, including "0.00", shows ￥0.00, disables the button and shows the
                        // zero tip.
                        if (amount == 0) {
                            moneyText.setText("￥0.00");
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            amountInput.setTextColor(getResources().getColor(R.color.money_red_light));
                            amountLabel.setTextColor(getResources().getColor(R.color.money_red_light));
                            unitLabel.setTextColor(getResources().getColor(R.color.money_red_light));
                            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_zero));
                            return;
                        }

                        // An amount above limitAmount, such as 150 with the default limit of 100,
                        // is still shown as a total, but the button is disabled and the tip names
                        // the limit.
                        if (amount > limitAmount) {
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            amountInput.setTextColor(getResources().getColor(R.color.money_red_light));
                            amountLabel.setTextColor(getResources().getColor(R.color.money_red_light));
                            unitLabel.setTextColor(getResources().getColor(R.color.money_red_light));
                            moneyText.setText(String.format("￥%s", formatAmount(amount)));
                            String errorMsg = String.format(context.getString(R.string.input_money_limited), formatAmount(limitAmount));
                            showPopupTip(titleBar, popupMsg, errorMsg);
                            return;
                        }

                        // A valid amount enables the button and closes any tip.
                        putMoneyButton.setBackgroundResource(R.drawable.lm_btn_selector);
                        putMoneyButton.setClickable(true);
                        moneyText.setText(String.format("￥%s", formatAmount(amount)));
                        dismissPopup();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An emptied field clears the total and disables the button; an open popup
                    // stays.
                    moneyText.setText("");
                    putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                    putMoneyButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // A leading dot clears the whole field.
                if (posDot == 0) {
                    s.clear();
                    return;
                }
                // Without a dot there are no decimals to limit.
                if (posDot <= 0 ) {
                    return;
                }
                // With more than two decimals, the third one is deleted. For "12.345" the dot is
                // at 2 and 6-2-1=3 > 2, so index 5 is removed, leaving "12.34".
                if (temp.length() - posDot - 1 > 2) { // 小数点前面有N位然后跟个小数点,然后小数点后面有两位，那么删掉后面的
                    s.delete(posDot + 3, posDot + 4);
                }
            }      
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_single_put_money) {
            if (ClickUtils.isFastClick()) {
                return; // 防止二次点击本按钮
            }

            amountText = amountInput.getText().toString().trim();
            String greeting = greetingInput.getText().toString();

            // checkAmount shows its own tip and stops the send when the amount is blocked.
            if (checkAmount()) return;
            
            // An empty greeting sends the hint text, which is the first greeting.
            greeting = TextUtils.isEmpty(greeting) ? greetingInput.getHint().toString() : greeting;

            moneyInfo.moneyAmount = amountText;
            moneyInfo.moneyGreeting = greeting;
            PayInfoPresenter payPresenter = new PayInfoPresenter(context, this);
            payPresenter.getPayInfo(moneyInfo);
            // Loading shows only with a network, but the request goes to the presenter either way.
            if (NetStateUtils.isNetworkAvailable(context)) {
                showLoading();
            }
        }
        if (v.getId() == R.id.btn_layout) {
            String text;
            // Cycles through the list: with 3 greetings and index 3 it wraps to 0, shows
            // greetings[0] and moves on to 1.
            if (greetingIndex < greetings.length) {
                text = greetings[greetingIndex];
                greetingIndex += 1;
            } else {
                greetingIndex = 0;
                text = greetings[greetingIndex];
                greetingIndex += 1;
            }
            greetingInput.setText(text);
        }
    }

    //发红包检查金额
    private boolean checkAmount() {
        // Returns true when the amount is blocked (empty, zero or below, or above limitAmount),
        // after showing the matching popup tip; returns false when it may be sent.
        String msg;
        if (TextUtils.isEmpty(amountText)) {
            msg = context.getString(R.string.input_money_amount);
            showPopupTip(titleBar, popupMsg, msg);
            return true;
        } else if (Double.valueOf(amountText) <= 0 ) {
            msg = context.getString(R.string.input_money_zero);
            showPopupTip(titleBar, popupMsg, msg);
            return true;
        } else if (Double.valueOf(amountText) > limitAmount) {
            msg = String.format(context.getResources().getString(R.string.input_money_limited), formatAmount(limitAmount));
            showPopupTip(titleBar, popupMsg, msg); 
            return true;
        }
        return false;
    }
}
