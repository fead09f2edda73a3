package com.easemob.luckymoneysdk.network2;

/**
 * Looks up the bank of a card from its number before binding or paying.
 */
public interface BankCardRequest {
    /**
     * 根据卡号查询银行卡信息
     * @param cardNo 银行卡号
     */
    void queryBankCard(String cardNo);
}
