/*
 * Declares the bank lookups: supported banks for a card BIN, then provinces, cities in a province,
 * and branches in a city.
 */
package com.easemob.luckymoneysdk.network2;

public interface PaymentApi {
    /**
     *  获取支持的银行列表
     */
    void getBanks(String cardBin);
    /**
     *  获取省份列表
     */
    void getProvinces();

    /**
     *  获取支行所在城市列表
     */
    void getCities(String provinceNo);

    /**
     *  获取支行列表
     */
    void getBankBranches(String cityNo, String bankNo, String bankName);
}
