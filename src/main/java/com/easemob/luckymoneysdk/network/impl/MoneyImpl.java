/*
 * Queries the change balance with a parameterless GET to a fixed endpoint. The balance comes back
 * as a string through the callback given at construction, which is handed to a new helper on each
 * call.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.MoneyRequest;
import com.easemob.luckymoneysdk.request.ChangeBalanceHelper;

public class MoneyImpl implements MoneyRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public MoneyImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void requestMoney() {
        ChangeBalanceHelper helper = new ChangeBalanceHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/money";
        helper.get(url);
    }
}
