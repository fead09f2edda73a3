package com.easemob.luckymoneysdk.network2;

/**
 * Paged query of a single red packet's details and who received it.
 */
public interface HistoryRequest {
    /**
     * 查询红包被领取和详情信息
     * @param redID 红包ID
     * @param pageIdx 页面序号
     * @param pageSize 页面大小
     */
    void queryHistory(String redID, int pageIdx, int pageSize);
}
