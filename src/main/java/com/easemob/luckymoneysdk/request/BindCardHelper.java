/*
 * Handles the reply to a card-binding request and returns the bill reference from it. Success
 * requires code "0000" and a non-empty "data" object. data.BillRef is then passed to
 * notifySuccess. Every failure, including any exception thrown while reading, ends in notifyError.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class BindCardHelper extends ObjectResponseHandler<String> {
    public BindCardHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("BindCardHelper",response.toString());
            try {
                JSONObject dataObj;
                if (response.length() > 0){
                    // "code" and "message" are both read up front, so a reply missing either goes
                    // straight to the catch.
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    String hbId = "";
                    if (code.equals("0000")){
                        if (!response.isNull("data")){
                            dataObj = response.getJSONObject("data");
                            // An empty "data" object is treated as an error rather than as a
                            // success with an empty reference.
                            if (dataObj.length() > 0){
                                hbId = dataObj.getString("BillRef");
                                notifySuccess(hbId);
                            }else {
                                notifyError(code,"data length is zero");
                            }

                        }else{
                            notifyError(code,"data is null");
                        }
                    }else {
                        notifyError(code,msg);
                    }
                }else {
                    notifyError("Response error msg: ", "response length is zero");
                }

            } catch (Exception e) {
                e.printStackTrace();
                notifyError("exception error","exception error");
            }
        }else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
