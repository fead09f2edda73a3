/*
 * Runs the two requests of a wallet top-up. First an application post sends the amount and card
 * details; then a verify post repeats them and adds the bill reference and SMS code. Both steps
 * share the callback given at construction, so the string result of either step arrives at the
 * same place.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.RechargeRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.request.ApplyPayHelper;
import com.easemob.luckymoneysdk.request.VerifyPayParser;

import java.util.HashMap;

public class RechargeImpl implements RechargeRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public RechargeImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestRecharge(BankInfo info, String price) {
        ApplyPayHelper helper = new ApplyPayHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/recharge-request";
        // The amount passes through as the caller's string with no parsing or format check, so a
        // value such as 10.00 reaches the server exactly as typed.
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", price);
        params.put("CardId", info.bankCardId);
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        helper.post(url, params);
    }

    @Override
    public void verifyRecharge(PayInfo info, String price) {
        VerifyPayParser helper = new VerifyPayParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/recharge-verify";
        // Uses the same keys as the application, spelled the same way, plus BillRef and Captcha
        // taken from the pay info.
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", price);
        params.put("BillRef", info.billRef);
        params.put("CardId", info.bankCardId);
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        params.put("Captcha", info.smsCode);
        helper.post(url, params);
    }
}
