/*
 * Sets a new pay password by posting the SMS code and the new password to a fixed endpoint. The
 * string result returns through the callback given at construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.ResetPayPwdRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.SetPayPwdParser;

import java.util.HashMap;

public class ResetPayPwdImpl implements ResetPayPwdRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public ResetPayPwdImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void resetPayPwd(BankInfo info) {
        SetPayPwdParser helper = new SetPayPwdParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/reset-paypwd";
        // Only the SMS code and the pay password are read from the bank info; its card and
        // identity fields are not sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("Captcha", info.smsCode);
        params.put("PayPwd", info.payPassword);
        helper.post(url, params);
    }
}
