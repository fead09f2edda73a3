/*
 * Builds the screen for sending a group of money packets. It keeps a money amount, a packet count
 * and a greeting, checks them live on each edit, and on send hands the result to PayInfoPresenter.
 * Two text watchers share the isRandom mode, the superclass's limitAmount and the moneyCount
 * field, and they colour fields, show tips and enable the send button. In random mode the amount
 * field holds the total, and in fixed mode it holds the amount per packet. The change-type click
 * flips the mode and converts the field once a slide animation ends. A send fills moneyInfo with a
 * total, a "rand" or "avg" type and the count, then calls getPayInfo.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.presenter.impl.PayInfoPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.utils.ClickUtils;

/**
 * Uses moneyInfo, titleBar, popupMsg, context, greetings, greetingIndex and limitAmount from
 * SendMoneyFragment, along with its popup, formatting and loading helpers.
 */
public class GroupMoneyFragment extends SendMoneyFragment {

    private TextView moneyText;
    private TextView totalMoneyText;
    private EditText amountEdit;
    private EditText countEdit;
    private EditText greetingsEdit;
    private Button putMoneyButton;
    private View amountLayout;
    /**
     * Trimmed amount text taken at send time; validateInput reads it instead of the field.
     */
    private String amountValue;

    /**
     * Last parsed packet count, written by the count watcher and by onClick. Empty or unparseable
     * count text leaves the previous value.
     */
    private int moneyCount = 1;

    private TextView changeTypeView;
    private TextView typeInfoText;

    /**
     * True means the amount field is a total split across packets, false means it is the amount
     * for each packet. It changes only in the animation end callback.
     */
    private boolean isRandom = true;
    private ImageView randomIcon;

    /**
     * The bundle key used here must match the one onCreate reads back.
     */
    public static GroupMoneyFragment newInstance(MoneyInfo moneyInfo) {
        GroupMoneyFragment fragment = new GroupMoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", moneyInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // moneyInfo stays as set by the superclass when the fragment has no arguments.
        // initViews then reads groupMemberCount from it.
        if (getArguments() != null)
            moneyInfo = getArguments().getParcelable("money_info");
    }

    @Override
    protected View getTargetLayout() {
        // getView() is null until the fragment's view exists, so calling this earlier throws.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        randomIcon = (ImageView) view.findViewById(R.id.iv_random_icon);
        TextView groupCount = (TextView) view.findViewById(R.id.tv_group_count);
        // Fills the layout's format string with the member count carried by moneyInfo.
        groupCount.setText(String.format(getResources().getString(R.string.group_member_count),moneyInfo.groupMemberCount));

        amountLayout = view.findViewById(R.id.money_amount_layout);

        // The title bar is looked up in the host activity, not in this fragment's view, and every
        // popup tip is anchored to it.
        titleBar = getActivity().findViewById(R.id.title_bar);
        putMoneyButton = (Button) view.findViewById(R.id.btn_group_put_money);
        putMoneyButton.setOnClickListener(this);

        changeTypeView = (TextView) view.findViewById(R.id.tv_change_type);
        changeTypeView.setOnClickListener(this);

        typeInfoText = (TextView) view.findViewById(R.id.tv_type_info);


        View btnLayout = view.findViewById(R.id.btn_layout);
        btnLayout.setOnClickListener(this);

        // The send button starts disabled, and only the valid branches of the two watchers enable
        // it again.
        putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
        putMoneyButton.setClickable(false);
        final TextView moneyUnit = (TextView) view.findViewById(R.id.tv_money_unit);
        final TextView countView = (TextView) view.findViewById(R.id.tv_money_count);
        final TextView moneyCountUnit = (TextView) view.findViewById(R.id.tv_count_unit);
        totalMoneyText = (TextView) view.findViewById(R.id.tv_total_money);
        amountEdit = (EditText) view.findViewById(R.id.et_money_amount);
        countEdit = (EditText) view.findViewById(R.id.et_money_count);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        greetingsEdit = (EditText) view.findViewById(R.id.et_greetings);
        // The first greeting becomes the hint, and it is sent when the greeting field is left
        // empty.
        greetingsEdit.setHint(greetings[0]);

        initPopup();
        // Re-checks amount and count together on every amount edit. The count is parsed locally
        // and the moneyCount field is not updated.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets all six views to black before each change, so earlier error highlighting
                // is gone before onTextChanged recolours only the fields that are still wrong.
                amountEdit.setTextColor(getResources().getColor(R.color.text_black));
                countEdit.setTextColor(getResources().getColor(R.color.text_black));
                totalMoneyText.setTextColor(getResources().getColor(R.color.text_black));
                moneyUnit.setTextColor(getResources().getColor(R.color.text_black));
                countView.setTextColor(getResources().getColor(R.color.text_black));
                moneyCountUnit.setTextColor(getResources().getColor(R.color.text_black));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() != 0) {
                    try {
                        double money = Double.valueOf(s.toString());
                        // An empty count field counts as 0 and falls into the count-zero branch.
                        int countInt = Integer.valueOf(TextUtils.isEmpty(countEdit.getText().toString().trim()) ? "0" : countEdit.getText().toString().trim());
                        // Checks run in a fixed order: count zero, count over 100, amount zero, a
                        // leading zero, then the per-packet minimum and limit. The first match
                        // wins.
                        if (countInt == 0) {
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            countEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                            countView.setTextColor(getResources().getColor(R.color.money_red_light));
                            moneyCountUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                            // Even with no count, the preview still shows the entered amount.
                            moneyText.setText("￥" + formatAmount(money));
                            showPopupTip(titleBar, popupMsg, context.getString(R.string.tip_money_count_zero));
                        } else if (countInt > 100) {
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            countEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                            countView.setTextColor(getResources().getColor(R.color.money_red_light));
                            moneyCountUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                            showPopupTip(titleBar, popupMsg, context.getString(R.string.tip_money_count_limit));
                        } else if (money == 0) {
                            amountEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                            totalMoneyText.setTextColor(getResources().getColor(R.color.money_red_light));
                            moneyUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_amount));
                        } else if (s.toString().startsWith("0") && money > 1) {
                            moneyText.setText("￥");
                            amountEdit.setText("");
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                        } else {
                            // In random mode the entered sum is split among all packets
                            double amount = isRandom ? money / countInt : money;
                            // The per-packet amount is compared with the float 0.01f. For example,
                            // a random total of 0.05 over 10 packets gives 0.005 and shows the
                            // minimum tip.
                            if (amount < 0.01f) {
                                amountEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                                totalMoneyText.setTextColor(getResources().getColor(R.color.money_red_light));
                                moneyUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                                putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                                putMoneyButton.setClickable(false);
                                showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_limited_minimum));
                            } else if (amount > limitAmount) {
                                putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                                putMoneyButton.setClickable(false);
                                amountEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                                totalMoneyText.setTextColor(getResources().getColor(R.color.money_red_light));
                                moneyUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                                if (isRandom) {
                                    // The preview always shows the total. Random mode shows the
                                    // entered sum, and fixed mode multiplies by the count, so 2.5
                                    // with 4 packets previews 10.
                                    moneyText.setText(String.format("￥%s", formatAmount(money)));
                                } else {
                                    moneyText.setText(String.format("￥%s", formatAmount(money * countInt)));
                                }
                                String msg = String.format(context.getString(R.string.input_money_limited), formatAmount(limitAmount));
                                showPopupTip(titleBar, popupMsg, msg);
                            } else {
                                // Enables the send button and sets its active background.
                                if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                                    putMoneyButton.setBackgroundResource(R.drawable.lm_btn_selector);
                                    putMoneyButton.setClickable(true);
                                }
                                if (isRandom) {
                                    moneyText.setText(String.format("￥%s", formatAmount(money)));
                                } else {
                                    moneyText.setText(String.format("￥%s", formatAmount(money * countInt)));
                                }
                                // Valid input removes any tip still showing from an earlier edit.
                                dismissPopup();
                            }
                        }

                    } catch (NumberFormatException e) {
                        // On a parse failure only the stack trace is printed, and the button and
                        // colours stay as the previous edit left them.
                        e.printStackTrace();
                    }

                } else {
                    moneyText.setText("");
                    putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                    putMoneyButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the text after each change: a leading dot clears the whole field, and more
                // than two decimals lose a digit.
                String str = s.toString();
                int index = str.indexOf(".");

                // Text such as ".5" is cleared. Clearing fires the watchers again with empty text,
                // which disables the button.
                if (index == 0) {
                    s.clear();
                    return;
                }
                // Text with no dot needs no trimming.
                if (index <= 0) return;

                // Keep at most two decimal places
                if (str.length() - index - 1 > 2) {
                    // For "1.234" the dot index is 1 and three digits follow, so delete(4, 5)
                    // leaves "1.23". The edit fires the watcher again, so longer tails lose one
                    // digit per pass.
                    s.delete(index + 3, index + 4);
                }
            }
        });
        // Mirrors the amount watcher from the count side, but stores the count in moneyCount and
        // disables the button when parsing fails.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears error colours on all six views, as the amount watcher does.
                countEdit.setTextColor(getResources().getColor(R.color.text_black));
                amountEdit.setTextColor(getResources().getColor(R.color.text_black));
                countView.setTextColor(getResources().getColor(R.color.text_black));
                moneyCountUnit.setTextColor(getResources().getColor(R.color.text_black));
                totalMoneyText.setTextColor(getResources().getColor(R.color.text_black));
                moneyUnit.setTextColor(getResources().getColor(R.color.text_black));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    try {
                        String amountStr = amountEdit.getText().toString();
                        // An empty amount is read as 0, which takes the amount-zero branch and
                        // disables the button without a tip.
                        amountStr = TextUtils.isEmpty(amountStr.trim()) ? "0" : amountEdit.getText().toString().trim();
                        double amount = Double.valueOf(amountStr);
                        String countStr = s.toString();
                        // Stores the parsed count in the field that onClick and validateInput also
                        // read. Values too large for an int throw, leave moneyCount unchanged and
                        // disable the button.
                        moneyCount = Integer.valueOf(TextUtils.isEmpty(countStr.trim()) ? "0" : s.toString().trim());
                        // A zero count disables sending and marks the count views red.
                        if (moneyCount == 0) {
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            countEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                            countView.setTextColor(getResources().getColor(R.color.money_red_light));
                            moneyCountUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                            showPopupTip(titleBar, popupMsg, context.getString(R.string.tip_money_count_zero));
                        } else if (moneyCount > 100) {
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                            countEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                            countView.setTextColor(getResources().getColor(R.color.money_red_light));
                            moneyCountUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                            showPopupTip(titleBar, popupMsg, context.getString(R.string.tip_money_count_limit));
                        } else if (amount == 0) {
                            putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                            putMoneyButton.setClickable(false);
                        } else {

                            // Per packet: in random mode the total is divided by the new count,
                            // for example 1.00 over 200 packets never gets here because of the 100
                            // cap, but 0.50 over 100 gives 0.005 and fails the minimum.
                            double amt = isRandom ? amount / moneyCount : amount;
                            if (amt < 0.01f) {
                                amountEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                                totalMoneyText.setTextColor(getResources().getColor(R.color.money_red_light));
                                moneyUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                                putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                                putMoneyButton.setClickable(false);
                                showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_limited_minimum));
                            } else if (amt > limitAmount) {
                                putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                                putMoneyButton.setClickable(false);
                                amountEdit.setTextColor(getResources().getColor(R.color.money_red_light));
                                totalMoneyText.setTextColor(getResources().getColor(R.color.money_red_light));
                                moneyUnit.setTextColor(getResources().getColor(R.color.money_red_light));
                                if (isRandom) {
                                    // The preview shows the total, as in the amount watcher: the
                                    // entered sum when random, or the amount times the count when
                                    // fixed.
                                    moneyText.setText(String.format("￥%s", formatAmount(amount)));
                                } else {
                                    moneyText.setText(String.format("￥%s", formatAmount(amount * moneyCount)));
                                }

                                String msg = String.format(context.getString(R.string.input_money_limited), formatAmount(limitAmount));
                                showPopupTip(titleBar, popupMsg, msg);
                            } else {
                                // Sending is enabled only if the amount field has text.
                                if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
                                    putMoneyButton.setBackgroundResource(R.drawable.lm_btn_selector);
                                    putMoneyButton.setClickable(true);
                                }
                                if (isRandom) {
                                    moneyText.setText(String.format("￥%s", formatAmount(amount)));
                                } else {
                                    moneyText.setText(String.format("￥%s", formatAmount(amount * moneyCount)));
                                }
                                // Valid input removes any tip still showing.
                                dismissPopup();
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Counts too large for an int end here and disable sending.
                        e.printStackTrace();
                        putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                        putMoneyButton.setClickable(false);
                    }

                } else {
                    // Empty count text disables sending, but moneyCount keeps its last value.
                    putMoneyButton.setBackgroundResource(R.drawable.lm_btn_default_shape);
                    putMoneyButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    protected int getLayoutId() {
        // Layout that the superclass inflates for this fragment.
        return R.layout.lm_fragment_group_chat_money;
    }

    @Override
    public void onClick(View v) {
        // Clicks the superclass handles run first, then this method acts on its own view ids.
        super.onClick(v);
        if (v.getId() == R.id.btn_group_put_money) {
            // A click that isFastClick flags is dropped, so one tap cannot send twice.
            if (ClickUtils.isFastClick())
                return;
            amountValue = amountEdit.getText().toString().trim();
            // Parses the count again from the field and overwrites whatever the watcher last
            // stored in moneyCount.
            moneyCount = Integer.valueOf(countEdit.getText().toString());
            String greetingStr = greetingsEdit.getText().toString();
            // validateInput returns true on an error, so true means it has shown a tip and the
            // send stops.
            if (validateInput()) return;
            // An empty greeting falls back to the hint, which initViews set to the first greeting.
            if (TextUtils.isEmpty(greetingStr)) greetingStr = greetingsEdit.getHint().toString();
            String groupMoneyType;
            double amt;
            moneyInfo.moneyGreeting = greetingStr;
            // moneyAmount is always a total. Random mode sends the entered sum, and fixed mode
            // multiplies by the count, so 2.5 with 4 packets sends formatAmount(10.0).
            if (isRandom) {
                groupMoneyType = "rand";
                amt = Double.valueOf(amountValue);
            } else {
                groupMoneyType = "avg";
                amt = (Double.valueOf(amountValue) * moneyCount);
            }
            moneyInfo.moneyAmount = formatAmount(amt);
            moneyInfo.groupMoneyType = groupMoneyType;
            moneyInfo.totalCount = moneyCount;
            // The fragment is passed as the presenter's callback target. The loading indicator
            // appears only when a network is available.
            new PayInfoPresenter(context, this).getPayInfo(moneyInfo);
            if (NetStateUtils.isNetworkAvailable(context)) showLoading();
        }
        if (v.getId() == R.id.btn_layout) {
            String greeting;
            // Cycles through the greetings: with three of them, clicks give indices 0, 1, 2, then
            // wrap to 0.
            if (greetingIndex < greetings.length) {
                greeting = greetings[greetingIndex];
                greetingIndex++;
            } else {
                greetingIndex = 0;
                greeting = greetings[greetingIndex];
                greetingIndex++;
            }
            greetingsEdit.setText(greeting);
        }
        if (v.getId() == R.id.tv_change_type) {
            // The mode flips when the animation ends, together with the amount field, so until
            // then the old value is read under the old mode.
            // Slides the amount row in from its own width back to its resting position over 300
            // ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(amountLayout, "translationX", amountLayout.getWidth(), 0);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Flipping first means the conversion below and the watcher fired by setText
                    // both use the new mode.
                    isRandom = !isRandom;
                    String money = amountEdit.getText().toString();
                    String count = countEdit.getText().toString() ;
                    // Convert between total and per-packet amount for the new mode
                    if( !TextUtils.isEmpty(money) && !TextUtils.isEmpty(count) ){
                        try {
                            double tempMoney =  Double.valueOf(money);
                            int packetCount = Integer.valueOf(count);
                            // A zero count is treated as 1, so the conversion never divides by
                            // zero.
                            packetCount = packetCount != 0 ? packetCount : 1;
                            // To random the per-packet value becomes a total, for example 2.5 × 4
                            // = 10. To fixed the total is split, for example 10 / 4 = 2.5. Setting
                            // the text re-runs the amount watcher's checks.
                            if(isRandom)
                                money = formatAmount(tempMoney * packetCount);
                            else
                                money = formatAmount(tempMoney / packetCount);
                            amountEdit.setText(money);
                        } catch (NumberFormatException e) {
                            // a count too large for an int, which the count watcher has refused
                            e.printStackTrace();
                        }
                    }
                    // Swaps the amount label, the random icon, the rule text and the toggle
                    // caption to match the new mode.
                    if (isRandom) {
                        totalMoneyText.setText(context.getString(R.string.group_money_total));
                        randomIcon.setVisibility(View.VISIBLE);
                        typeInfoText.setText(context.getString(R.string.group_rule_tips_random));
                        changeTypeView.setText(context.getString(R.string.group_change_normal));
                    } else {
                        totalMoneyText.setText(context.getString(R.string.group_money_every));
                        randomIcon.setVisibility(View.GONE);
                        typeInfoText.setText(context.getString(R.string.group_rule_tips_normal));
                        changeTypeView.setText(context.getString(R.string.group_change_random));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Returns true when the input is invalid, after showing the matching tip. It checks for an
     * empty amount, an amount of zero or less, and a per-packet value over limitAmount. The
     * minimum and count checks stay with the watchers.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(amountValue)) {
            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_amount));
            return true;
        }
        if (Double.valueOf(amountValue) <= 0) {
            showPopupTip(titleBar, popupMsg, context.getString(R.string.input_money_zero));
            return true;
        }
        // Per packet, as in the watchers: in fixed mode the amount already is.
        if ((isRandom ? Double.valueOf(amountValue) / moneyCount : Double.valueOf(amountValue)) > limitAmount) {
            String msg = String.format(context.getResources().getString(R.string.input_money_limited), formatAmount(limitAmount));
            showPopupTip(titleBar, popupMsg, msg);
            return true;
        }
        return false;
    }
}
