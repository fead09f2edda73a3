/*
 * Receives settings values as a string array; LMMoney passes an implementation that ignores them.
 */
package com.easemob.luckymoneysdk.callback;

public interface SettingCallback {
    //初始化设置内容
    void initSetting(String[] result);
}
