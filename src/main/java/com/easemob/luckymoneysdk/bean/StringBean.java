package com.easemob.luckymoneysdk.bean;

/**
 * Plain key/value holder with display text. It is not parcelled, and every field is null until
 * assigned.
 */
public class StringBean {
    public String key;
    public String value;

    public String label;
    public String hint;
    public String note;

    // auth-token sign values, read by UrlBuilder.toSignHeaderMap
    public String partner;
    public String userId;
    public String timestamp;
    public String regHongbaoUser;
    public String sign;
}
