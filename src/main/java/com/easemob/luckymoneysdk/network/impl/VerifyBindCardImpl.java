/*
 * Verifies a card binding by posting, from one bank info object, the same card, ID, name and phone
 * fields as the application. It adds the bill reference and SMS code, and the string result
 * returns through the callback given at construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.VerifyBindCardRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.BindVerifyHelper;

import java.util.HashMap;

/**
 * 第二步：提交绑定银行卡验证接口
 */
public class VerifyBindCardImpl implements VerifyBindCardRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public VerifyBindCardImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyBindCard(BankInfo info) {
        BindVerifyHelper helper = new BindVerifyHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/bindcard-verify";
        // BillRef and Captcha are the only keys the first step does not send. Null fields in info
        // are still put into the map and posted.
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        params.put("BillRef", info.billRef);
        params.put("Captcha", info.smsCode);
        helper.post(url, params);
    }
}
