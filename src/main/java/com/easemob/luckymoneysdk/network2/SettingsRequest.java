/*
 * Declares a query for red packet settings that takes no parameters.
 */
package com.easemob.luckymoneysdk.network2;

public interface SettingsRequest {
    /**
     * 获取设置信息
     */
    void querySettings();
}
