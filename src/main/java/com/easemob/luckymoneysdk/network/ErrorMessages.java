package com.easemob.luckymoneysdk.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Maps request errors to user-facing messages.
 */
public class ErrorMessages {
    public static String getErrorMessage(Object error, Context context) {
        // Checked before isServerError, so a TimeoutError always gets the busy message even if it
        // would also match a later test.
        if(error instanceof TimeoutError){
            return "服务器太忙或网络延迟";
        }
        if (isServerError(error)) {
            // ServerError and AuthFailureError are cast to VolleyError in getServerErrorMessage, so both
            // types must stay subclasses of VolleyError.
            return getServerErrorMessage(error, context);
        }
        if (isNetworkError(error)) {
            return "未连接到网络,请稍后重试";
        }
        return "服务器错误";
    }

    private static boolean isNetworkError(Object error) {
        return ((error instanceof NetworkError) || (error instanceof NoConnectionError));
    }

    private static boolean isServerError(Object error) {
        return (error instanceof ServerError)
                || (error instanceof AuthFailureError);
    }

    /**
     * 获取到真正的错误Message
     * 这一步定制业务错误Message
     */
    private static String getServerErrorMessage(Object error, Context context) {

        String errMessage = null;
        // networkResponse holds the response and its statusCode the HTTP status; only 404, 422 and 401 pass
        // the server's message (the response body) on, since those carry readable text.
        VolleyError volleyError = (VolleyError) error;
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            switch (networkResponse.statusCode) {
                case 404:
                case 422:
                case 401:
                    errMessage = new String(networkResponse.data);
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
