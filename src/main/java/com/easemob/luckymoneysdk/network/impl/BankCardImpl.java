/*
 * Looks up bank card details by card number with a GET request. The shared URL builder places the
 * card number into the URL. On each call a new helper receives the callback given at construction,
 * and the bank info result arrives through that callback.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.BankCardRequest;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.request.CardBinHelper;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

public class BankCardImpl implements BankCardRequest {
    private Context context;
    private LMValueCallback<BankInfo> callback;

    public BankCardImpl(Context context, LMValueCallback<BankInfo> callback) {
        this.context = context;
        this.callback = callback;
    }
    /**
     * 根据卡号查询银行卡信息
     * @param cardNo 银行卡号
     */
    @Override
    public void queryBankCard(String cardNo) {
        CardBinHelper helper = new CardBinHelper(context);
        helper.setCallback(callback);
        String url = UrlBuilder.getInstance().getCardBinPaymentUrl(cardNo);
        helper.get(url);
    }
}
