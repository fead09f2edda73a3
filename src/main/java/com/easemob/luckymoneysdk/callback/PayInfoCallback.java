/*
 * Receives a payment info result and picks a payment screen: a tip dialog with a money status, a
 * password dialog, a no-password dialog, a dialog to pay with a new card flagged by an int, or an
 * error.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

public interface PayInfoCallback {
    //显示支付的提示框
    void showPayTipDialog(int moneyStatus,PayInfo info);
    //显示支付密码输入界面
    void showPwdDialog(MoneyInfo moneyInfo,PayInfo info);
    //显示直接支付界面
    void showNoPwdDialog(MoneyInfo moneyInfo,PayInfo info);
    //显示新增银行卡支付的dialog
    void showAddCardPayDialog(MoneyInfo moneyInfo,PayInfo info,int newCard);
    //显示错误信息
    void showPayInfoError(String code,String errorMsg);
}
