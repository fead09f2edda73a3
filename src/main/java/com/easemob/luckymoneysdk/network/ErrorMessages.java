package com.easemob.luckymoneysdk.network;

import android.content.Context;

import com.a.a.a_2;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;
import com.a.a.v;
import com.a.a.w;
import com.a.a.x;

/**
 * Maps request errors to user-facing messages.
 */
public class ErrorMessages {
    public static String getErrorMessage(Object error, Context context) {
        // Checked before the timeout group, so a w error always gets the busy message even if it
        // would also match a later test.
        if(error instanceof w){
            return "服务器太忙或网络延迟";
        }
        if (isTimeoutError(error)) {
            // Errors of type v or a_2 are cast to x in getServerErrorMessage, so both types must
            // stay subclasses of x.
            return getServerErrorMessage(error, context);
        }
        if (isNetworkError(error)) {
            return "未连接到网络,请稍后重试";
        }
        return "服务器错误";
    }

    private static boolean isNetworkError(Object error) {
        return ((error instanceof k) || (error instanceof m));
    }

    private static boolean isTimeoutError(Object error) {
        return (error instanceof v)
                || (error instanceof a_2);
    }

    /**
     * 获取到真正的错误Message
     * 这一步定制业务错误Message
     */
    private static String getServerErrorMessage(Object error, Context context) {

        String errMessage = null;
        // Field a holds the network response and its a the HTTP status; only 404, 422 and 401 pass
        // the server's message on, since those carry readable text.
        x volleyError = (x) error;
        l networkResponse = volleyError.a;
        if (networkResponse != null) {
            switch (networkResponse.a) {
                case 404:
                case 422:
                case 401:
                    errMessage = volleyError.getMessage();
                    break;
                default:
                    // Any other status, or no response at all, gets the same generic message.
                    errMessage = "连接服务器失败";
                    break;
            }
        } else {
            errMessage = "连接服务器失败";
        }

        return errMessage;

    }

}
