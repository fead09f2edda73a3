/*
 * Receives a recharge request's result: the bank info, or an error code and message.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface ApplyPayCallback {
    //申请支付成功
    void applyPaySuccess(BankInfo info);
    //申请支付失败
    void applyPayError(String code,String errorMsg);
}
