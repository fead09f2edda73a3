package com.easemob.luckymoneysdk.bean;

/**
 * Credentials for the IM and lucky money token requests. Not parcelled; every field is null until
 * assigned.
 */
public class TokenData {
    /**
     * Plain holder; nothing here checks that a field was set.
     */
    public String orgName;
    public String appName;
    public String imUserId;
    public String imPwd;
    public String appUserId;
    public String imToken;
}
