/*
 * Wraps the private SharedPreferences file "tokeninfo" with typed getters and setters, one key per
 * value: tokens, URLs, device and user ids, a limit, and the log file's creation time and item
 * count. init(Context) must run once before getInstance, which otherwise throws. The preferences
 * and a single editor are static and shared by all callers. Each setter writes one key and commits
 * it at once.
 */
package com.easemob.luckymoneysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LMPreferenceManager {
    private static LMPreferenceManager instance = null;

    public static final String PREFERENCE_NAME = "tokeninfo";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Key names under which each value is stored; renaming one leaves values saved under the old
     * name unreachable.
     */
    private static String lmTokenKey = "SHARED_KEY_LM_TOKEN";
    private static String openUrlKey = "SHARED_KEY_OPEN_URL";
    private static String bgUrlKey = "SHARED_KEY_BG_URL";
    private static String deviceIdKey = "SHARED_KEY_DEVICE_ID";
    private static String limitKey = "SHARED_KEY_MONEY_LIMIT";
    private static String fileTimeKey = "SHARED_KEY_FILE_TIME";
    private static String fileLengthKey = "SHARED_KEY_FILE_LENGTH";
    private static String imUserIdKey = "SHARED_KEY_IM_USER_ID";
    private static String appUserIdKey = "SHARED_KEY_APP_USER_ID";
    private static String imTokenKey = "SHARED_KEY_IM_TOKEN";

    /**
     * Builds the preferences and the one editor that every setter reuses. Only the first init
     * reaches here, so contexts passed later are ignored.
     */
    private LMPreferenceManager(Context cxt) {
        preferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LMPreferenceManager(context);
        }
    }

    public static synchronized LMPreferenceManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is not checked
     * here or in the other setters.
     */
    public void setLMToken(String token) {
        editor.putString(lmTokenKey, token);
        editor.commit();
    }

    public String getLMToken() {
        // The String getters all return null when their key was never set.
        return preferences.getString(lmTokenKey, null);
    }

    public void setOpenUrl(String openUrl) {
        editor.putString(openUrlKey, openUrl);
        editor.commit();
    }

    public String getOpenUrl() {
        return preferences.getString(openUrlKey, null);
    }

    public void setBgUrl(String bgUrl) {
        editor.putString(bgUrlKey, bgUrl);
        editor.commit();
    }

    public String getBgUrl() {
        return preferences.getString(bgUrlKey, null);
    }

    public void setDeviceId(String deviceId) {
        editor.putString(deviceIdKey, deviceId);
        editor.commit();
    }

    public String getDeviceId() {
        return preferences.getString(deviceIdKey, null);
    }

    public void setLimit(String limit) {
        editor.putString(limitKey, limit);
        editor.commit();
    }

    public String getLimit() {
        return preferences.getString(limitKey, null);
    }

    public void setCreateFileTime(long createFileTime) {
        editor.putLong(fileTimeKey, createFileTime);
        editor.commit();
    }

    public long getCreateFileTime() {
        // Defaults to the current time when unset, so FileUtil.getDifferenceTime then measures
        // from now and yields about zero minutes.
        return preferences.getLong(fileTimeKey, System.currentTimeMillis());
    }

    public void setFileLength(int fileLength) {
        editor.putInt(fileLengthKey, fileLength);
        editor.commit();
    }

    public int getFileLength() {
        // Defaults to 0 when unset. FileUtil raises it by one per logged entry and resets it to 0
        // when the log file is deleted.
        return preferences.getInt(fileLengthKey, 0);
    }

    public void setIMUserId(String imUserId) {
        editor.putString(imUserIdKey, imUserId);
        editor.commit();
    }

    public String getIMUserId() {
        return preferences.getString(imUserIdKey, null);
    }

    public void setAppUserId(String appUserId) {
        editor.putString(appUserIdKey, appUserId);
        editor.commit();
    }

    public String getAppUserId() {
        return preferences.getString(appUserIdKey, null);
    }

    public void setIMToken(String imToken) {
        editor.putString(imTokenKey, imToken);
        editor.commit();
    }

    public String getIMToken() {
        return preferences.getString(imTokenKey, null);
    }

}
