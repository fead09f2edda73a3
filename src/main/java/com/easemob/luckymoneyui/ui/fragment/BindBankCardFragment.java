/*
 * Collects a bank card number, real name, ID number and phone number and submits them to bind a
 * card, or to bind and pay in one call when bindFrom is 1. Three text watchers and the card-number
 * watcher all call updateNextButtonState, so the next-step button is enabled only while every
 * field passes a quick length check. Typing a card number triggers queryCardBin, whose callback
 * writes cardBinRecognized and cardLength back into the shared CardNumberWatcher; isBankCardValid
 * then reads them. On submit the fields are checked again more strictly and copied into one
 * BankInfo. Success either returns that BankInfo to the calling activity (payment) or opens the
 * SMS captcha fragment on top of this one (binding).
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.ApplyPayCallback;
import com.easemob.luckymoneysdk.callback.BindBankCardCallback;
import com.easemob.luckymoneysdk.callback.GetCardBinCallback;
import com.easemob.luckymoneysdk.presenter.impl.ApplyPayPresenter;
import com.easemob.luckymoneysdk.presenter.impl.BindBankCardPresenter;
import com.easemob.luckymoneysdk.presenter.impl.GetCardBinPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.listener.CardNumberWatcher;
import com.easemob.luckymoneyui.listener.PhoneNumberWatcher;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.activity.LMWebViewActivity;
import com.easemob.luckymoneyui.ui.base.BaseFragment;
import com.easemob.luckymoneyui.utils.ClickUtils;
import com.easemob.luckymoneyui.utils.PhoneUtils;

/**
 * 绑定银行卡界面(共用)
 */
public class BindBankCardFragment extends BaseFragment implements View.OnClickListener,
        ApplyPayCallback, BindBankCardCallback {

    /**
     * Field references are assigned in initViews; the watchers and click handlers below read them,
     * so none of those may run before initViews.
     */
    private EditText bankCardEdit, realNameEdit, phoneEdit, idCardEdit;
    private TextView bankNameView;
    private Button nextButton;
    private CardNumberWatcher cardNumberWatcher;
    /**
     * Read from arguments in initViews; stays 0 when there are no arguments, in which case
     * getDocumentMessage returns an empty string and the bind (not pay) path is used.
     */
    private int bindFrom;   // 判断从哪跳转过来: 1支付绑卡; 2零钱绑卡; 3验证身份; 4找回支付密码
    private LinearLayout additionalMsgLayout;
    /**
     * Created lazily on the first valid submit and reused on later submits; toPhoneCaptcha writes
     * billRef into it and hands it to the captcha fragment.
     */
    private BankInfo bankInfo;
    /**
     * Only passed on to applyPay, so it matters only when bindFrom is 1.
     */
    private String chargeAmount;    // 金额

    /**
     * The bundle keys must match the ones initViews reads back.
     */
    public static BindBankCardFragment newInstance(int bindFrom, String chargeAmount) {
        BindBankCardFragment fragment = new BindBankCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bind_from_tag", bindFrom);
        bundle.putString("extra_charge_amount", chargeAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetLayout() {
        // Uses getView(), so it only works once the fragment's view exists.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lm_fragment_bind_bankcard;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // Arguments must be read before getDocumentMessage and the bindFrom checks below, which
        // depend on bindFrom.
        if (getArguments() != null) {
            bindFrom = getArguments().getInt("bind_from_tag");
            chargeAmount = getArguments().getString("extra_charge_amount");
        }

        // 根据入口决定展示内容
        ((TextView) view.findViewById(R.id.tv_document_message)).setText(getDocumentMessage());

        // 初始化UI
        additionalMsgLayout = (LinearLayout) view.findViewById(R.id.layout_additional_msg);
        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        bankCardEdit = (EditText) view.findViewById(R.id.ed_bankcard_number);
        realNameEdit = (EditText) view.findViewById(R.id.ed_real_name);
        idCardEdit = (EditText) view.findViewById(R.id.ed_id_card_number);
        phoneEdit = (EditText) view.findViewById(R.id.ed_phone_number);
        nextButton = (Button) view.findViewById(R.id.bind_bankcard_next_step);

        // Payment entry: the button reads OK instead of next, and the amount-agreement row is
        // shown.
        if (bindFrom == 1) {    // 支付跳转
            nextButton.setText(getString(R.string.btn_ok));
            view.findViewById(R.id.layout_amount_agreement).setVisibility(View.VISIBLE);
        }

        // 银行卡输入栏
        cardNumberWatcher = new CardNumberWatcher(bankCardEdit) {
            @Override
            public void onQueryCardBin(String bankCardNumber) {
                // 自动识别银行卡
                queryCardBin(bankCardNumber);
            }

            @Override
            public void onInputComplete(boolean fullLength) {
                // fullLength decides whether focus moves on to the name field; the extra fields are
                // revealed either way.
                if (fullLength) {   // 可以进行下一步编辑
                    // The name field is made focusable first so that requestFocus can move the
                    // cursor there.
                    realNameEdit.setFocusable(true);
                    realNameEdit.setFocusableInTouchMode(true);
                    realNameEdit.requestFocus();
                }

                //扩展区域不可见时，展示扩展区域
                if (additionalMsgLayout.getVisibility() == View.GONE) {
                    // Revealing the name, ID and phone fields here means they appear as soon as
                    // the watcher reports a card number, even one that is not full length.
                    additionalMsgLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClearBankName() {
                //清除文字
                bankNameView.setText("");
            }

            @Override
            public void onCardNumberChanged() {
                //刷新下一步按钮状态
                updateNextButtonState();
            }
        };
        // Attached after the anonymous watcher is built, because queryCardBin's callback writes
        // into this same cardNumberWatcher instance.
        bankCardEdit.addTextChangedListener(cardNumberWatcher);

        //编辑完姓名，更改下一步按钮状态
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates all four fields, not only the name, on every edit.
                updateNextButtonState();
            }
        });

        //编辑完身份证号，更改下一步按钮状态
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        //编辑完手机号，更改下一步按钮状态
        PhoneNumberWatcher phoneNumberWatcher = new PhoneNumberWatcher(phoneEdit) {
            @Override
            public void onPhoneNumberChanged() {
                updateNextButtonState();
            }
        };
        // The watcher reports changes through onPhoneNumberChanged, which drives the button state
        // like the other fields.
        phoneEdit.addTextChangedListener(phoneNumberWatcher);

        // 设置监听事件
        view.findViewById(R.id.iv_phone_number).setOnClickListener(this);
        view.findViewById(R.id.bind_bankcard_next_step).setOnClickListener(this);

        // The button starts disabled until updateNextButtonState finds all four fields valid.
        nextButton.setClickable(false);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        //支付协议
        final TextView amountAgreementView = (TextView) view.findViewById(R.id.tv_amount_agreement);
        // LinkMovementMethod is what makes the ClickableSpan below receive taps.
        amountAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString amountAgreementText = new SpannableString(getString(R.string.operation_tpy_agreement));
        // Characters 12 to 24 of the agreement string become the link; the string resource must be
        // at least 24 characters long, or setSpan throws IndexOutOfBoundsException.
        amountAgreementText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // 打开支付协议页面
                Intent intent = new Intent(context, LMWebViewActivity.class);
                // The webview_from code tells LMWebViewActivity which page to load; this one is
                // the payment agreement.
                intent.putExtra("webview_from", 1009);
                startActivity(intent);
            }
        }, 12, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        amountAgreementText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_blue)), 12, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountAgreementView.setText(amountAgreementText);

        //用户协议
        final TextView userAgreementView = (TextView) view.findViewById(R.id.tv_user_agreement);

        SpannableString userAgreementText = new SpannableString(getString(R.string.operation_user_agreement));
        // The link covers the user-agreement text from character 8 to its end, and updateDrawState
        // paints it blue without an underline.
        userAgreementText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.button_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // 打开用户协议页面
                Intent intent = new Intent(context, LMWebViewActivity.class);
                // A different webview_from code from the payment agreement above, selecting the
                // user agreement page.
                intent.putExtra("webview_from", 1008);
                startActivity(intent);
            }
        }, 8, userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This colors amountAgreementText, the payment text, not userAgreementText; the user
        // agreement gets its color from updateDrawState instead.
        amountAgreementText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_blue)), 8, amountAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementView.setText(userAgreementText);

    }

    /**
     * 识别银行卡
     * @param bankCardNumber 银行卡号
     */
    public void queryCardBin(String bankCardNumber) {
        // A new presenter is created for each lookup. Its callback does three things: records the
        // recognized bank, narrows the field's maximum length, or falls back to defaults on error.
        new GetCardBinPresenter(context, new GetCardBinCallback() {
            @Override
            public void showBankName(String bankName) {
                // Switching cardBinRecognized to true makes isBankCardValid require the exact
                // length reported by setEditTextLength instead of 16 or more digits.
                cardNumberWatcher.cardBinRecognized = true;
                // The name is shown only if the field still holds at least six digits when the
                // answer arrives, so a stale result is not shown after the number has been cut
                // short.
                if (bankCardEdit.getText().toString().replace(" ", "").length() >= 6) {
                    bankNameView.setText(bankName);
                }
            }

            @Override
            public void setEditTextLength(int length) {
                // The length filter counts the spaces kept in the field text, which the code
                // strips before counting digits, so it allows 3 or 4 more characters than digits:
                // 16 digits gives a filter of 19, and 19 digits gives 23. Lengths above 19 leave
                // the existing filter unchanged.
                cardNumberWatcher.cardLength = length;
                if (length <= 16) {
                    bankCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length + 3)});
                } else if (length <= 19) {
                    bankCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length + 4)});
                }
            }

            @Override
            public void onError(String error, String message) {
                // On error the watcher falls back to an unrecognized card with a 19-digit limit,
                // so isBankCardValid accepts any 16 or more digits.
                cardNumberWatcher.cardLength = 19;
                cardNumberWatcher.cardBinRecognized = false;
            }
        }).getCardBin(bankCardNumber);
    }

    @Override
    public void onClick(View v) {

        //双击保护
        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();

        // The phone info icon only shows a hint dialog; 100 is passed to HintMessageDialog
        // unchanged.
        if (id == R.id.iv_phone_number) {

            // 弹出提示框
            HintMessageDialog dialog = HintMessageDialog.newInstance(
                    getString(R.string.msg_phone_hint), 100);
            dialog.show(getSupportFragmentManager(), "HintMessageDialog");

        }

        if (id == R.id.bind_bankcard_next_step) { // 绑银行卡下一步

            // Spaces are removed from the card and phone numbers before validation and before
            // storing; the name and ID number are used as typed.
            String bankCardNumber = bankCardEdit.getText().toString().replace(" ", "");
            String realName = realNameEdit.getText().toString();
            String idCardNumber = idCardEdit.getText().toString();   // 身份证号
            String phoneNumber = phoneEdit.getText().toString().replace(" ", "");

            // Stricter than the button checks: the PhoneUtils validators run in order, and only
            // the message for the first failing field is shown.
            if (!PhoneUtils.isBankCardNumber(bankCardNumber)) {        // 验证银行卡号
                showToast(getString(R.string.error_is_bankcard_number));
            } else if (TextUtils.isEmpty(realName)) {   // 判空
                showToast(getString(R.string.error_name_isnull));
            } else if (!PhoneUtils.isIdCardNumber(idCardNumber)) {      // 验证身份证
                showToast(getString(R.string.error_is_id_card_number));
            } else if (!PhoneUtils.isPhoneNumber(phoneNumber)) {   // 验证手机号
                showToast(getString(R.string.error_is_phone_number));
            } else {

                // 信息输入正确，启动接口

                if (bankInfo == null) {
                    bankInfo = new BankInfo();
                }

                //设置实体类回调参数
                bankInfo.cardNo = bankCardNumber;
                bankInfo.realName = realName;
                bankInfo.phoneNo = phoneNumber;
                bankInfo.IDNo = idCardNumber;
                bankInfo.bankName = bankNameView.getText().toString().trim();
                bankInfo.cardSuffix = PhoneUtils.getCardSuffix(bankCardNumber);

                // Payment uses one combined apply-pay call that includes the amount; every other
                // entry only binds the card, answering through toPhoneCaptcha or onError.
                if (bindFrom == 1) { // 支付合并调用
                    new ApplyPayPresenter(context, this).applyPay(bankInfo, chargeAmount);
                } else { // 绑定银行卡
                    new BindBankCardPresenter(context, 1001, this)
                            .bindBankCard(bankInfo);
                }
                // Each result callback below calls hideLoading.
                showLoading();
            }
        }
    }

    /**
     * 根据不同的入口显示不同的文字描述
     */
    public String getDocumentMessage() {

        String msg = "";
        // Maps the entry code to the header text. For example, bindFrom 3 gives the
        // verify-identity text, and any value other than 1 to 4 gives an empty string.
        if (bindFrom == 1) {
            // 支付绑卡提示
            msg = getString(R.string.document_add_pay_bankcard);

        } else if (bindFrom == 3) {
            // 验证身份提示
            msg = getString(R.string.document_add_bankcard_verify_identity);
        } else if (bindFrom == 2) {
            // 余额绑卡提示
            msg = getString(R.string.document_add_bankcard);
        } else if (bindFrom == 4) {
            //忘记支付密码
            msg = getString(R.string.document_recover_pwd);
        }
        return msg;
    }

    /**
     * 刷新下一步按钮状态
     */
    public void updateNextButtonState() {
        // All four checks must pass; a single failing field disables the button again.
        if (isBankCardValid() && isNameValid() && isIdCardValid() && isPhoneValid()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Examples: a recognized 16-digit card needs exactly 16 digits, so 17 typed digits fails. An
     * unrecognized card passes at 16, 17, 18 or 19 digits.
     */
    public boolean isBankCardValid() {

        String bankCard = bankCardEdit.getText().toString().replace(" ", "");
        if (cardNumberWatcher.cardBinRecognized && bankCard.length() == cardNumberWatcher.cardLength) {
            //16-19位
            return true;

        } else if (!cardNumberWatcher.cardBinRecognized && bankCard.length() >= 16) {
            // 16位起终止
            return true;
        }
        return false;
    }

    public boolean isNameValid() {
        return !TextUtils.isEmpty(realNameEdit.getText().toString());
    }

    public boolean isIdCardValid() {
        // Only the length is checked here (15 or 18 characters); the format check is
        // PhoneUtils.isIdCardNumber at submit.
        return idCardEdit.getText().toString().length() == 15 || idCardEdit.getText().toString().length() == 18;
    }

    public boolean isPhoneValid() {
        String phoneNumber = phoneEdit.getText().toString().replace(" ", "");
        // Spaces are removed before counting, so "138 0000 0000" counts as 11 digits and passes.
        return phoneNumber.length() == 11;
    }

    @Override
    public void toPhoneCaptcha(String billRef) {
        hideLoading();
        bankInfo.billRef = billRef;

        //标题提示
        ((LMBankCardActivity) getActivity())
                .setTitle(context.getString(R.string.input_sms_captcha));
        // This fragment is hidden rather than replaced, and the transaction is put on the back
        // stack, so pressing back returns to the filled-in form.
        FragmentTransaction fragmentTransaction =
                getFragmentManager().beginTransaction();
        //隐藏当前的fragment
        fragmentTransaction.hide(this);
        fragmentTransaction.addToBackStack(null);
        BindCardCaptchaFragment captchaFragment = BindCardCaptchaFragment.newInstance(bankInfo);
        fragmentTransaction.add(R.id.bc_fragment_container, captchaFragment, "phone_captcha").commit();

    }

    @Override
    public void startCountdown(String s) {

    }

    @Override
    public void onError(String error, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void applyPaySuccess(BankInfo bankInfo) {
        hideLoading();
        //退出当前Activity
        Intent okIntent = new Intent();
        okIntent.putExtra("extra_bank_info", bankInfo);
        getActivity().setResult(Activity.RESULT_OK, okIntent);
        getActivity().finish();
    }

    @Override
    public void applyPayError(String error, String msg) {
        hideLoading();
        showToast(msg);
    }
}
