package com.easemob.luckymoneyui.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

/**
 * Implemented by the fragment that opens the pay dialogs (their target fragment).
 */
public interface PayDialogCallback {

    /**
     * The user wants another pay method; the caller hides itself and the choose-pay dialog opens.
     */
    void showChoosePayDialog(MoneyInfo moneyInfo, PayInfo payInfo);

    /**
     * The payment is confirmed, so the lucky money is sent.
     */
    void sendMoney(MoneyInfo moneyInfo);
}
