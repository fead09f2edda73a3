/*
 * Receives the details of a claimed red packet, a notice that a random or an average packet is
 * used up, or an error.
 */
package com.easemob.luckymoneysdk.callback;

import java.util.HashMap;

public interface ReceiveMoneyCallback {
    //显示红包信息
    void showReceiveMoney(HashMap<String,Object> receiveDetailMap);
    //拼手气红包已领完的提示
    void showRandomMoneyOut();
    //平均红包已领完的提示
    void showAverageMoneyOut();
    //请求错误回调
    void onReceiveMoneyError(String code,String errorMsg);
}
