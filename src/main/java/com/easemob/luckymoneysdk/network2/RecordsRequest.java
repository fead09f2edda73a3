package com.easemob.luckymoneysdk.network2;

/**
 * One method serves both sent and received lists; the implementation picks one by type.
 */
public interface RecordsRequest {
    /**
     * 查询发出去的红包
     * 查询收到的红包
     * @param pageIdx 页面序号
     * @param pageSize 页面大小
     */
    void queryRecords(int pageIdx, int pageSize);
}
