/*
 * Fetches the claim history and details of one red packet, one page at a time, by GET. The packet
 * ID, page index and page size are all placed into the URL by the shared URL builder.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.HistoryRequest;
import com.easemob.luckymoneysdk.request.MoneyDetailParser;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

import java.util.HashMap;

public class HistoryImpl implements HistoryRequest {
    private Context context;
    private LMValueCallback<HashMap<String, Object>> callback;

    public HistoryImpl(Context context, LMValueCallback<HashMap<String, Object>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void queryHistory(String redId, int pageIdx, int pageSize) {
        MoneyDetailParser helper =  new MoneyDetailParser(context);
        helper.setCallback(callback);
        // Page values are passed on as given; no range check is made here.
        String url = UrlBuilder.getInstance().getHongbaoDetailUrl(redId, pageIdx, pageSize);
        helper.get(url);

    }
}
