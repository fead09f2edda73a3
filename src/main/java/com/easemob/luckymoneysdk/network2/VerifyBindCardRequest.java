/*
 * Declares the verification of a card binding from bank info.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface VerifyBindCardRequest {
    /**
     * 第二步：提交绑定银行卡验证接口
     */
    void verifyBindCard(BankInfo info);
}
