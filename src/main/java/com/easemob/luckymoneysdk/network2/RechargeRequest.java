/*
 * Declares a two-call top-up: an application with bank info and an amount, then a verify call with
 * pay info.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

public interface RechargeRequest {
    /**
     * 提交申请充值到钱包
     */
    void requestRecharge(BankInfo info, String amount);
    /**
     * 提交验证充值到钱包
     */
    void verifyRecharge(PayInfo info,String price);
}
