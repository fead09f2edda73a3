package com.easemob.luckymoneysdk.network2;

public interface TransferRequest {
    /**
     * Transfers money; the kind of transfer is given by transType.
     */
    void transfer(String transType, String money, String info);
}
