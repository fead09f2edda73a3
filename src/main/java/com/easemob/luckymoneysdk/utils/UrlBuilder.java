/*
 * Assembles the red-packet service URLs, query strings and request maps. Query and path values
 * pass through URLEncoder with UTF-8 in form style, so a space becomes '+' and '&' becomes "%26".
 * No method keeps any state, and the singleton only gives callers one shared instance.
 */
package com.easemob.luckymoneysdk.utils;

import com.easemob.luckymoneysdk.bean.StringBean;
import com.easemob.luckymoneysdk.bean.TokenData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlBuilder {
    private static volatile UrlBuilder instance = null;

    private UrlBuilder() {
    }

    public static UrlBuilder getInstance() {
        if (null == instance) {
            synchronized (UrlBuilder.class) {
                if (null == instance) {
                    instance = new UrlBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * For id "abc", offset 0 and length 20 the result is
     * ".../hongbao/detail?ID=abc&Offset=0&Length=20". The catch cannot fire in practice, because
     * every Java platform must support UTF-8; if it did, the URL built up to that point would be
     * returned.
     */
    public String getHongbaoDetailUrl(String redeHongbaoId, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://redpacket.example/api/hongbao/detail");
            sb.append("?");
            sb.append("ID=");
            sb.append(URLEncoder.encode(redeHongbaoId, "UTF-8"));
            sb.append("&");
            sb.append("Offset=");
            sb.append(URLEncoder.encode(offset + "", "UTF-8"));
            sb.append("&");
            sb.append("Length=");
            sb.append(URLEncoder.encode(length + "", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Uses the same pattern with a single Prefix parameter: prefix "6222" gives
     * ".../payment/card-bin?Prefix=6222".
     */
    public String getCardBinPaymentUrl(String prefix) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://redpacket.example/api/hongbao/payment/card-bin");
            sb.append("?");
            sb.append("Prefix=");
            sb.append(URLEncoder.encode(prefix, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Offset and Length page through received packets. The int values are turned into strings
     * before encoding, which leaves digits and '-' unchanged.
     */
    public String getReceivedListUrl(int offset, int length) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://redpacket.example/api/hongbao/received");
            sb.append("?");
            sb.append("Offset=");
            sb.append(URLEncoder.encode(offset + "", "UTF-8"));
            sb.append("&");
            sb.append("Length=");
            sb.append(URLEncoder.encode(length + "", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Uses the same paging parameters as the received list, against the sent endpoint.
     */
    public String getSentListUrl(int offset, int length) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://redpacket.example/api/hongbao/sent");
            sb.append("?");
            sb.append("Offset=");
            sb.append(URLEncoder.encode(offset + "", "UTF-8"));
            sb.append("&");
            sb.append("Length=");
            sb.append(URLEncoder.encode(length + "", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Builds a password-grant body with the fixed grant_type "password" and the given username and
     * password. On JSONException the partly filled object is still returned.
     */
    public JSONObject buildPasswordGrantJson(String username, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("grant_type", "password");
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies the TokenData fields into a map under camelCase keys; appUserId is stored under
     * "userId".
     */
    public HashMap<String, String> toTokenHeaderMap(TokenData tokenData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orgName", tokenData.orgName);
        map.put("appName", tokenData.appName);
        map.put("imUserId", tokenData.imUserId);
        map.put("imToken", tokenData.imToken);
        map.put("userId", tokenData.appUserId);
        return map;
    }

    /**
     * Copies the signing fields under snake_case keys, so regHongbaoUser becomes
     * "reg_hongbao_user" and userId becomes "user_id".
     */
    public HashMap<String, String> toSignHeaderMap(StringBean stringBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("partner", stringBean.partner);
        map.put("user_id", stringBean.userId);
        map.put("timestamp", stringBean.timestamp);
        map.put("reg_hongbao_user", stringBean.regHongbaoUser);
        map.put("sign", stringBean.sign);
        return map;
    }

    public String getBankCardBinUrl(String bankCardNo) {
        // The card number is appended without encoding. trim removes only whitespace at the start
        // or end of the whole string, so "6222 " loses its trailing space while inner spaces stay.
        return ("https://redpacket.example/xy/bank/card-bin/" + bankCardNo).trim();
    }

    public String getProvinceUrl() {
        return "https://redpacket.example/xy/bank/prov";
    }

    /**
     * The province is encoded as a single path segment between "/prov/" and "/city", so a space in
     * the name becomes '+'.
     */
    public String getCityUrl(String prov) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://redpacket.example/xy/bank/prov/");
        try {
            stringBuffer.append(URLEncoder.encode(prov, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        stringBuffer.append("/city");
        return stringBuffer.toString();
    }

    /**
     * Encodes cno, bankno and bankname as three query parameters. If encoding failed partway, the
     * URL would stop after the last piece appended.
     */
    public String getSubBankUrl(String cno, String bankno, String bankname) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("https://redpacket.example/xy/bank/subbank");
        stringBuffer.append("?");
        stringBuffer.append("cno=");
        try {
            stringBuffer.append(URLEncoder.encode(cno, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("bankno=");
            stringBuffer.append(URLEncoder.encode(bankno, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("bankname=");
            stringBuffer.append(URLEncoder.encode(bankname, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
