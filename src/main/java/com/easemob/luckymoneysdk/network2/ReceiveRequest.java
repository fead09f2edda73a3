/*
 * Declares the claim of a red packet described by money info.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.MoneyInfo;

public interface ReceiveRequest {
    /**
     * 领红包
     */
    void receiveMoney(MoneyInfo moneyInfo);
}
