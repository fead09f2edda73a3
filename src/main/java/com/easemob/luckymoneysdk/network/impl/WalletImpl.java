/*
 * Fetches wallet information with a parameterless GET to a fixed endpoint. The result is typed as
 * pay info and arrives through the callback given at construction, which is handed to a new helper
 * on each call.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.WalletRequest;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.request.PayInfoParser;

public class WalletImpl implements WalletRequest {
    private Context context;
    private LMValueCallback<PayInfo> callback;

    public WalletImpl(Context context, LMValueCallback<PayInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void queryWallet() {
        PayInfoParser helper = new PayInfoParser(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/wallet";
        helper.get(url);
    }
}
