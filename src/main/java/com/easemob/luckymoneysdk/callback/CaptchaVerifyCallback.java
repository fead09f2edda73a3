/*
 * Receives the outcome of checking a card binding with its captcha.
 */
package com.easemob.luckymoneysdk.callback;

public interface CaptchaVerifyCallback {
    //跳转到设置支付密码界面
    void toSetPayPwd(String result);
    //验证失败
    void onError(String code,String errorMsg);
}
