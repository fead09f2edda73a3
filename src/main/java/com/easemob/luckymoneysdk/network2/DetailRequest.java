package com.easemob.luckymoneysdk.network2;

public interface DetailRequest {
    /**
     * Queries one red packet's detail by its id.
     */
    void queryDetail(String redID);
}
