/*
 * Declares the submission of bank branch details held in withdraw info.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.WithdrawInfo;

public interface UpdateCardInfoRequest {
    /**
     * 提交支行信息
     */
    void updateCardInfo(WithdrawInfo info);
}
