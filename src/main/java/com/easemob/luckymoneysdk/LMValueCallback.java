package com.easemob.luckymoneysdk;

/**
 * Callback for calls that return a typed value; T matches what the helper for that request parses.
 */
public interface LMValueCallback<T> {
    /**
     * 成功的回调
     * @param value 携带的返回值
     */
    void onSuccess(T value);

    /**
     * 错误回调
     * @param code  出错码
     * @param error 出错信息
     */
    void onError(String code, String error);
}
