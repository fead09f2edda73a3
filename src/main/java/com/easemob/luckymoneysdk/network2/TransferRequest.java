package com.easemob.luckymoneysdk.network2;

public interface TransferRequest {
    /**
     * Transfers the amount to the bound card given by bankId, checked with the pay password.
     */
    void transfer(String bankId, String payPwd, String amount);
}
