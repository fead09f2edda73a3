/*
 * Withdraws an amount to a bank card by posting the card id, pay password and amount as form
 * fields through a new WithdrawHelper on each call.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.TransferRequest;
import com.easemob.luckymoneysdk.request.WithdrawHelper;

import java.util.HashMap;
import java.util.Map;

/**
* Sends a withdraw request to a bank card.
*/
public class WithdrawRequester implements TransferRequest{

    private Context context;

    private LMValueCallback<String> callback;

    public WithdrawRequester(Context context,LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void transfer(String bankId, String payPwd, String amount) {
        // The same callback from the constructor receives the result of every transfer made by
        // this instance.
        WithdrawHelper helper = new WithdrawHelper(context);
        helper.setCallback(callback);
        // Fields are matched by name, not position: bankId goes out as "CardId", payPwd as
        // "PayPwd" and amount as "Amount", each as the string passed in.
        Map<String,String> params = new HashMap<>();
        params.put("Amount",amount);
        params.put("CardId",bankId);
        params.put("PayPwd",payPwd);
        helper.post("https://api.service.example/api/hongbao/payment/withdraw",params);
    }
}
