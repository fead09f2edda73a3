/*
 * Fetches one page of the user's red packet records, either received or sent, chosen by the type
 * fixed at construction. Both branches send a GET built by the shared URL builder and share the
 * one callback.
 */
package com.easemob.luckymoneysdk.network.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.RecordsRequest;
import com.easemob.luckymoneysdk.request.ReceivedRecordParser;
import com.easemob.luckymoneysdk.request.SendRecordParser;
import com.easemob.luckymoneysdk.utils.UrlBuilder;

import java.util.Map;

public class RecordsImpl implements RecordsRequest {
    private Context context;
    private LMValueCallback<Map<String,Object>> callback;
    /**
     * Fixed for the object's whole life, so a caller that needs both lists makes two instances.
     */
    private int type;

    public RecordsImpl(Context context, LMValueCallback<Map<String, Object>> callback, int type) {
        this.context = context;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void queryRecords(int pageIdx, int pageSize) {
        // Only 1 selects received records; any other value, such as 0 or 2, falls through to the
        // sent list.
        if (type == 1){
            ReceivedRecordParser helper = new ReceivedRecordParser(context);
            helper.setCallback(callback);
            String url = UrlBuilder.getInstance().getReceivedListUrl(pageIdx, pageSize);
            helper.get(url);
        }else {
            SendRecordParser helper = new SendRecordParser(context);
            helper.setCallback(callback);
            String url = UrlBuilder.getInstance().getSentListUrl(pageIdx, pageSize);
            helper.get(url);
        }
    }
}
