/*
 * Declares a request that asks the server for a new ID.
 */
package com.easemob.luckymoneysdk.network2;

public interface IdRequest {
    /**
     * 获取一个id接口
     */
    void generateId();
}
