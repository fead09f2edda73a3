/*
 * Receives a card-binding reply; BindBankCardPresenter picks which success method runs from its
 * event tag.
 */
package com.easemob.luckymoneysdk.callback;

public interface BindBankCardCallback {
    //跳转到填写手机验证码的界面
    void toPhoneCaptcha(String result);
    //开启短信验证码
    void startCountdown(String result);
    //请求绑定失败
    void onError(String code,String errorMsg);
}
