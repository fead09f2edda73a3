/*
 * Declares the setting of a new pay password from bank info fields.
 */
package com.easemob.luckymoneysdk.network2;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface ResetPayPwdRequest {
    /**
     * 发送设置密码请求(短信验证码以及支付密码)
     */
    void resetPayPwd(BankInfo info);
}
