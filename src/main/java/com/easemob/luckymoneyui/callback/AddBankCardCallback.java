package com.easemob.luckymoneyui.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

/**
 * Implemented by the fragment that opens the pay dialogs (their target fragment).
 */
public interface AddBankCardCallback {

    /**
     * A card was just bound while paying (payInfo.payType is 1), so the no-password dialog is
     * hidden and the card is paid with through the password dialog.
     */
    void showPwdDialogAfterHidingNoPwd(MoneyInfo moneyInfo, PayInfo payInfo);
}
