/*
 * Fetches the user's card record with a GET to a fixed endpoint and sends no parameters. A new
 * helper receives the callback given at construction on each call, and the result is typed as
 * withdraw info.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.CardRequest;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.request.CardInfoHelper;

public class CardImpl implements CardRequest {
    private Context context;
    private LMValueCallback<WithdrawInfo> callback;

    public CardImpl(Context context, LMValueCallback<WithdrawInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void queryCard() {
        CardInfoHelper helper = new CardInfoHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/card";
        helper.get(url);
    }
}
