/*
 * Declares a query for wallet information that takes no parameters.
 */
package com.easemob.luckymoneysdk.network2;

public interface WalletRequest {
    /**
     * 查询钱包信息
     */
    void queryWallet();
}
