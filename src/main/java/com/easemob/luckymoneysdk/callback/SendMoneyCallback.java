/*
 * Receives the outcomes of sending a red packet: a prompt to send an SMS from the device with bill
 * reference and phone number, a wrong payment password notice, the message to post in chat, or an
 * error.
 */
package com.easemob.luckymoneysdk.callback;

public interface SendMoneyCallback {
    //弹出提示自行发送短信的对话框
    void showDeviceSmsDialog(String billRef,String phoneNo);
    //显示支付密码错误的提示框
    void showPayPwdErrorDialog(String code,String errorMsg);
    //发送红包到聊天界面
    void sendMoneyToChat(String custMsg);
    //发送红包失败
    void sendMoneyError(String code,String errorMsg);
}
