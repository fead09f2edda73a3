/*
 * Receives a payment check result: a send reference on success, or an error.
 */
package com.easemob.luckymoneysdk.callback;

public interface VerifyPayCallback {
    //支付成功
    void verifyPaySuccess(String fSendRef);
    //支付失败
    void verifyPayError(String code,String errorMsg);
}
