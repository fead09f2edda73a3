/*
 * Submits a card-binding application as a form post of four values read from the bank info. The
 * string result is delivered through the callback given at construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.BindCardRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.BindCardHelper;

import java.util.HashMap;

/**
 * 第一步：提交申请绑定银行接口
 */
public class BindCardImpl implements BindCardRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public BindCardImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void bindCard(BankInfo info) {
        BindCardHelper helper = new BindCardHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/bindcard-request";
        // Form keys are fixed strings. A field left null in info is still put into the map, since
        // a HashMap accepts null values. A null info throws a NullPointerException on the first
        // read below.
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        helper.post(url, params);
    }
}
