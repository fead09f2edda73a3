package com.easemob.luckymoneysdk;

/**
 * Callback for calls that return no value; exactly one of onSuccess or onError is expected per
 * request.
 */
public interface LMCallback {
    /**
     * 成功的回调 通知使用方已经成功
     */
    void onSuccess();

    /**
     * 错误回调
     * @param code  出错码
     * @param error 出错信息
     */
    void onError(String code, String error);
}
