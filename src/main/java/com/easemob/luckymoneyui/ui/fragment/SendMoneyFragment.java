/*
 * Runs the form for a red-packet amount and greeting, and the payment flow that opens a chain of
 * dialogs from it. initViews registers this fragment as the send callback and asks
 * SettingPresenter for greetings and the amount limit, which arrive in initSetting. Once pay info
 * is requested, the show...Dialog methods open dialogs with this fragment as their target, so user
 * choices come back through onPayChosen, onPayCancelled, onSmsVerified or onRetry. The static
 * payType and the pwdDialog, noPwdDialog and payInfo fields carry state between these callbacks. A
 * successful send hands the greeting and message id to the calling activity in sendMoneyToChat.
 */
package com.easemob.luckymoneyui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.PayInfoCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.callback.SettingCallback;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SettingPresenter;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.callback.AddBankCardCallback;
import com.easemob.luckymoneyui.callback.PayDialogCallback;
import com.easemob.luckymoneyui.ui.base.BaseFragment;

/**
 * 填写金额和祝福语页面 子类: SingleChatMoneyFragment
 */
public class SendMoneyFragment extends BaseFragment implements View.OnClickListener,
        PayInfoCallback, SendMoneyCallback, SettingCallback, AddBankCardCallback, 
        PayDialogCallback, ChoosePayDialog.PayChooseDialogCallback, SmsDialogFragment.SmsDialogCallback, PayTipsDialog.OnRetryClickListener {

    /**
     * Greeting texts used as hints and cycled by the subclass; they start from the greetings
     * resource array and may be replaced by the settings result.
     */
    public String[] greetings;
    private PopupWindow popupWindow;
    public TextView popupMsg;
    /**
     * The packet being sent: onCreate replaces it with the "money_info" argument when arguments
     * exist, and the subclass fills in the amount and greeting before asking for pay info.
     */
    public MoneyInfo moneyInfo = new MoneyInfo();

    /**
     * Index of the next greeting the subclass shows. initSetting moves it to 1 when it installs a
     * non-empty list, so cycling starts after the first entry, which serves as the hint.
     */
    public int greetingIndex;
    /**
     * Highest amount allowed for one packet; it stays 100 until initSetting reads the stored
     * limit.
     */
    public double limitAmount = 100;

    private View popupView;

    private PayPasswordDialog pwdDialog;
    private DialogFragment noPwdDialog;
    private DialogFragment smsDialog;
    private SendMoneyCallback sendMoneyCallback;

    /**
     * Static, so every instance shares it. It is set from PayInfo.payType when a pay dialog opens
     * or a method is chosen. onPayChosen and onPayCancelled read it to pick which dialog comes
     * back, and onDetach resets it.
     */
    public static int payType;
    public View titleBar;

    /**
     * Last pay info passed to showPwdDialog, kept so that onRetry can reopen the password dialog
     * with it.
     */
    private PayInfo payInfo;

    @Override
    protected View getTargetLayout() {
        // No target layout at this level; SingleChatMoneyFragment returns its own view.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the bundle has no such key, getParcelable yields null and replaces the default
            // MoneyInfo.
            this.moneyInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    protected int getLayoutId() {
        return 0; // empty 即可
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Presenters take the callback from this field, so it must be set before sendMoney or
        // onSmsVerified run.
        sendMoneyCallback = this;
        greetings = getResources().getStringArray(R.array.greetings);
        // 金额限制和祝福语由设置模块提供API
        SettingPresenter settingPresenter = new SettingPresenter(context, this);
        // Results are delivered to initSetting, which may swap in new greetings and always sets
        // limitAmount.
        settingPresenter.initSetting();
    }

    @Override
    public void onClick(View v) {
        // 子类自定义
    }

    /**
     * This method creates popup window to display
     * notification message when error happened.
     * 防止同时创建多个弹出式窗口
     */
    public void initPopup() {
        // The view and window are built once and reused, so repeated calls keep a single popup;
        // popupMsg is looked up only when the window is first made.
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(R.layout.lm_popup_layout, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupMsg = (TextView) popupView.findViewById(R.id.tv_popup_msg);
            popupWindow.setOutsideTouchable(false);
        }
    }

    /**
     * Show the popup window under parent view
     *
     * @param parent   parent view
     * @param msgPop   the view to display message.
     * @param errorMsg error message
     */
    public void showPopupTip(View parent, TextView msgPop, String errorMsg) {
        msgPop.setText(errorMsg);
        int[] location = new int[2];
        // The popup sits flush under parent: its y is the parent's screen y plus its height. For
        // example, a title bar at y=50 that is 96 px tall puts the popup at y=146.
        parent.getLocationOnScreen(location);
        int bottom = location[1] + parent.getHeight();

        // A popup that is already showing is not moved; only its text, set above, changes.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, bottom);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void initSetting(String[] greetings) {
        // A null or empty list keeps the resource greetings and leaves greetingIndex unchanged.
        if (greetings != null && greetings.length > 0) {
            this.greetings = greetings;
            greetingIndex += 1;
        }
        // 限额
        String amt = LMPreferenceManager.getInstance().getLimit();
        // An unset limit falls back to 100, and a stored "200" gives 200.0. A non-numeric string
        // makes Double.valueOf throw NumberFormatException.
        limitAmount = (TextUtils.isEmpty(amt)) ? 100 : Double.valueOf(amt);
    }

    @Override
    public void showPayTipDialog(int tipMark, PayInfo payInfo) {
        // Hides the loading indicator that was shown when the request went out; most of the show
        // methods below do the same.
        hideLoading();
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(tipMark, payInfo);
        // Targeting this fragment lets the dialog reach the callback interfaces implemented here.
        tipsDialog.setTargetFragment(this, 0);
        tipsDialog.show(getSupportFragmentManager(), "tipsDialog");
    }

    @Override
    public void showAddCardPayDialog(MoneyInfo moneyInfo, PayInfo payInfo, int tipMark) { 
        hideLoading();
        DialogFragment addCardDialog = PayAddCardDialog.newInstance(moneyInfo, payInfo, tipMark);
        addCardDialog.setTargetFragment(this, 0);
        addCardDialog.show(getSupportFragmentManager(), "addCardDialog");
    }

    @Override
    public void showPwdDialog(MoneyInfo moneyInfo, PayInfo payInfo) {
        hideLoading();
        // payType and payInfo are stored so that onPayChosen, onPayCancelled and onRetry later act
        // on this same payment.
        payType = payInfo.payType;
        this.payInfo = payInfo;
        // Each call replaces the reference with a new dialog; an earlier one is not dismissed
        // here.
        pwdDialog = PayPasswordDialog.newInstance(moneyInfo, payInfo);
        pwdDialog.setTargetFragment(this, 0);
        pwdDialog.show(getSupportFragmentManager(), "pwdPayDialog");
    }

    @Override
    public void showNoPwdDialog(MoneyInfo moneyInfo, PayInfo payInfo) {
        hideLoading();
        // Kept like showPwdDialog does, so onPayCancelled can show this dialog again.
        payType = payInfo.payType;
        noPwdDialog = PayChangeDialog.newInstance(moneyInfo, payInfo);
        noPwdDialog.setTargetFragment(this, 0);
        noPwdDialog.show(getSupportFragmentManager(), "noPwdPayDialog");
    }

    @Override
    public void showPayInfoError(String code, String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void sendMoney(MoneyInfo moneyInfo) {
        // A new presenter is made for each send, and the loading indicator stays until one of the
        // callbacks here hides it.
        SendMoneyPresenter sendMoneyPresenter = new SendMoneyPresenter(context,
                sendMoneyCallback, 0); 
        sendMoneyPresenter.sendMoney(moneyInfo);
        showLoading();
    }

    @Override
    public void showChoosePayDialog(MoneyInfo moneyInfo, PayInfo payInfo) { 
        // Unlike the other show methods, this one leaves the loading state as it is.
        DialogFragment choosePayDialog = ChoosePayDialog.newInstance(moneyInfo, payInfo);
        choosePayDialog.setTargetFragment(this, 0);
        if (!choosePayDialog.isAdded()) {
            choosePayDialog.show(getSupportFragmentManager(), "choosePayDialog");
        }
    }

    @Override
    public void showPwdDialogAfterHidingNoPwd(MoneyInfo moneyInfo, PayInfo payInfo) {
        // The no-password dialog is only hidden, not dismissed, so onPayChosen or onPayCancelled
        // can show it again with its state intact.
        if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
            noPwdDialog.getDialog().hide();
        }
        showPwdDialog(moneyInfo, payInfo);
    }

    @Override
    public void onPayChosen(MoneyInfo moneyInfo, PayInfo payInfo) {
        // The chosen method's type overwrites the shared payType before the branches below decide
        // which dialog comes back.
        payType = payInfo.payType;
        // A method with a password always leads to the password dialog; an existing one is shown
        // again and refreshed rather than recreated.
        if (payInfo.hasPwd) {
            if (pwdDialog != null && pwdDialog.getDialog() != null) {
                pwdDialog.getDialog().show();
                pwdDialog.refreshView();
            } else {
                showPwdDialog(moneyInfo, payInfo);
            }
        } else {
            if (payType == 0) { // 无密码支付
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                } else {
                    showNoPwdDialog(moneyInfo, payInfo);
                }
            } else if (payType == 1) { // 有密码支付
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.refreshView();
                } else {
                    showPwdDialog(moneyInfo, payInfo);
                }
            } else if (payType == 2) {
                if (noPwdDialog != null) {
                    noPwdDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onPayCancelled(MoneyInfo moneyInfo, PayInfo payInfo) {
        // Same dispatch as onPayChosen, except that payType is not updated, so the type stored by
        // the last dialog opened or method chosen decides the branch.
        if (payInfo.hasPwd) {
            if (pwdDialog != null && pwdDialog.getDialog() != null) {
                pwdDialog.getDialog().show();
                pwdDialog.refreshView();
            } else {
                showPwdDialog(moneyInfo, payInfo);
            }
        } else {
            if (payType == 0) { // 无密码支付
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                } else {
                    showNoPwdDialog(moneyInfo, payInfo);
                }
            } else if (payType == 1) { // 有密码支付
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.refreshView();
                } else {
                    showPwdDialog(moneyInfo, payInfo);
                }
            } else if (payType == 2) {
                if (noPwdDialog != null) {
                    noPwdDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void showDeviceSmsDialog(String billRef, String phoneNo) {
        hideLoading();
        // Both pay dialogs are closed before the SMS dialog opens so only one payment dialog is on
        // screen; one that already closed itself (no dialog left) is not dismissed again.
        if (pwdDialog != null && pwdDialog.getDialog() != null) {
            pwdDialog.dismiss();
        }
        if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
            noPwdDialog.dismiss();
        }
        showToast(context.getString(R.string.str_send_sms_code));
        // The SMS dialog keeps the bill reference and phone number; a successful verification
        // reaches onSmsVerified.
        smsDialog = SmsDialogFragment.newInstance(billRef, phoneNo);
        smsDialog.setTargetFragment(this, 0);
        smsDialog.show(getSupportFragmentManager(), "SmsDialog");
    }

    @Override
    public void showPayPwdErrorDialog(String errorCode, String errorMsg) {
        hideLoading();
        // The password dialog is dismissed whatever its state, and a tips dialog with mark 5 then
        // shows errorMsg.
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(5, errorMsg);
        tipsDialog.setTargetFragment(this, 0);
        tipsDialog.show(getSupportFragmentManager(), "tipsDialog");
    }

    @Override
    public void onSmsVerified() {
        // After verification the same moneyInfo is sent again through a new presenter, with
        // loading shown until a callback hides it.
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
        SendMoneyPresenter sendMoneyPresenter = new SendMoneyPresenter(context,
                sendMoneyCallback, 0);
        sendMoneyPresenter.sendMoney(moneyInfo);
        
        showLoading();
    }

    @Override
    public void sendMoneyToChat(String msgId) {
        hideLoading();

        // The calling activity receives the greeting, the message id under "ID" and the sender
        // nickname under "from_user_id" as an OK result, and then this screen closes.
        Intent intent = new Intent();
        intent.putExtra("money_greeting", moneyInfo.moneyGreeting);
        intent.putExtra("ID", msgId);
        intent.putExtra("from_user_id", moneyInfo.fromNickName);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void sendMoneyError(String errorCode, String errorMsg) { 
        hideLoading();
        // Send failures show a tips dialog with mark 7 and errorMsg.
        PayTipsDialog tipsDialog = PayTipsDialog.newInstance(7, errorMsg);
        tipsDialog.setTargetFragment(this, 0);
        tipsDialog.show(getSupportFragmentManager(), "tipsDialog");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // payType is static, so without this reset a value left by this screen would carry into
        // the next instance; -1 matches none of the 0, 1 and 2 branches.
        payType = -1; 
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    
    @Override
    public void onRetry() { // PayTipsDialog.OnRetryClickListener
        // Reopens the password dialog with the payInfo last stored by showPwdDialog.
        showPwdDialog(moneyInfo, payInfo);
    }
}
