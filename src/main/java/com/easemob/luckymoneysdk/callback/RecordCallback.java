/*
 * Receives paged red packet records: a refresh replaces the list and brings a top summary item, a
 * load-more appends, both carry page info, and failures go to onLoadError.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PageInfo;

import java.util.ArrayList;

public interface RecordCallback {
    //请求列表成功，刷新列表数据
    void refreshListData(ArrayList<MoneyInfo> records,MoneyInfo topInfo,PageInfo pageInfo);
    //加载更多数据
    void addMoreListData(ArrayList<MoneyInfo> records,PageInfo pageInfo);
    //请求加载列表失败回调
    void onLoadError(String code,String errorMsg);
}
