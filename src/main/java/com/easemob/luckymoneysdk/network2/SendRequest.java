/*
 * Declares the sending of a red packet described by money info.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

public interface SendRequest {
    /**
     * 发红包
     */
    void sendMoney(MoneyInfo moneyInfo);
}
