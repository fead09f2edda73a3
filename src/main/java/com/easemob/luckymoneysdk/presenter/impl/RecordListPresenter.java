/*
 * Loads pages of records and routes each result by the event tag stored at the last loadListData
 * call. Tag 20 replaces the list together with its head and page info, and any other tag appends a
 * page. Errors are reported with code 20 or 30 so the view knows which kind of load failed; the
 * server's error code is dropped.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.RecordsRequest;
import com.easemob.luckymoneysdk.network.impl.RecordsImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;
import com.easemob.luckymoneysdk.callback.RecordCallback;

import java.util.ArrayList;
import java.util.Map;

public class RecordListPresenter implements LMValueCallback<Map<String, Object>> {
    private RecordCallback mCallback;
    private RecordsRequest mRecordModel;
    /**
     * Only the latest call's tag is held, so overlapping loads share one value.
     */
    private int mEventTag;

    public RecordListPresenter(Context context, RecordCallback callback,int pageTag) {
        mCallback = callback;
        mRecordModel = new RecordsImpl(context, this, pageTag);
    }

    public void loadListData(int eventTag, int pageIdx, int pageSize) {
        mEventTag = eventTag;
        mRecordModel.queryRecords(pageIdx, pageSize);
    }

    // event tag 20 refreshes the whole list, any other tag appends a page
    @Override
    public void onSuccess(Map<String, Object> result) {
        if (mEventTag == 20) {
            // Values are read from the map by key ("list", "head", "page"); a value of another
            // type throws ClassCastException.
            ArrayList listData = (ArrayList) result.get("list");
            MoneyInfo moneyinfo = (MoneyInfo) result.get("head");
            PageInfo pageinfo = (PageInfo) result.get("page");
            mCallback.refreshListData(listData, moneyinfo, pageinfo);
        } else {
            ArrayList listData = (ArrayList) result.get("list");
            PageInfo pageinfo = (PageInfo) result.get("page");
            mCallback.addMoreListData(listData, pageinfo);
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (mEventTag == 20) {
            mCallback.onLoadError(String.valueOf(20), errorMsg);
        } else {
            // Any tag other than 20 is reported as 30; for example, a tag of 21 also yields "30".
            mCallback.onLoadError(String.valueOf(30), errorMsg);
        }
    }
}
