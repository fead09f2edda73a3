package com.easemob.luckymoneysdk.network2;

/**
 * Bank lookup requests; every result goes to one shared list callback given to the implementation.
 */
public interface PaymentApi {
    /**
     *  获取支持的银行列表
     */
    void getBanks(String imgSize);
    /**
     *  获取省份列表
     */
    void getDefaultBank();

    /**
     *  获取支行所在城市列表
     */
    void getBranchList(String bankName);

    /**
     *  获取支行列表
     */
    void getBankBranches(String bankBranch, String subBank, String outId);
}
