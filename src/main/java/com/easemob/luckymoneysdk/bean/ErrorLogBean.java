/*
 * Holds one error record as four strings (a timestamp, a name, a URL and a message) behind getters
 * and setters. It is Serializable, so records can be written with Java object serialization.
 */
package com.easemob.luckymoneysdk.bean;

import java.io.Serializable;

public class ErrorLogBean implements Serializable {

    private String timestamp;
    private String name;
    private String url;
    private String errorMsg;

    /**
     * Puts name first and timestamp third, so the text order differs from the declaration order;
     * anything reading this text should not assume field order.
     */
    @Override
    public String toString() {
        return "ErrorLogBean{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
