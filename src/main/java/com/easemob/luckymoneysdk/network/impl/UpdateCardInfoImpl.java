/*
 * Submits branch details for a bound card. It posts the card ID, province, city, branch name and
 * branch code from the withdraw info, and the string result returns through the callback given at
 * construction.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.UpdateCardInfoRequest;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.request.CompleteCardHelper;

import java.util.HashMap;

public class UpdateCardInfoImpl implements UpdateCardInfoRequest {
    private Context context;
    private LMValueCallback<String> callback;

    public UpdateCardInfoImpl(Context context, LMValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void updateCardInfo(WithdrawInfo info) {
        CompleteCardHelper helper = new CompleteCardHelper(context);
        helper.setCallback(callback);
        String url = "https://rpv2.luckymoney.example/api/hongbao/payment/update-card-info";
        // Values are copied from info as they are. Null fields still go into the map, and a null
        // info throws a NullPointerException on the first read.
        HashMap<String, String> params = new HashMap<>();
        params.put("CardId", info.bankCardId);
        params.put("Province", info.province);
        params.put("City", info.city);
        params.put("BankBranchName", info.branchName);
        params.put("BankBranchCode", info.branchCode);
        helper.post(url, params);
    }
}
