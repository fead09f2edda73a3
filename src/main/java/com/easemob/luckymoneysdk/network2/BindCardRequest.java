/*
 * Declares the submission of a card-binding application from bank info.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface BindCardRequest {
    /**
     * 第一步：提交申请绑定银行接口
     */
    void bindCard(BankInfo info);
}
