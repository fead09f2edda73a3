/*
 * Reads the user's bound-card details from a JSON reply into a WithdrawInfo. Success is reported
 * both when a card is bound and when none is; the isBindCard flag tells the two apart. Reply-level
 * problems (null, empty, non-"0000" code, missing "data") go to notifyError.
 */
package com.easemob.luckymoneysdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneysdk.network.ObjectResponseHandler;
import com.easemob.luckymoneysdk.bean.WithdrawInfo;
import com.easemob.luckymoneysdk.utils.LogUtil;

import org.json.JSONObject;

public class CardInfoHelper extends ObjectResponseHandler<WithdrawInfo> {
    public CardInfoHelper(Context context) {
        super(context);
    }

    @Override
    protected void handleObject(JSONObject response) {
        if (response != null){
            LogUtil.debug("CardInfoHelper",response.toString());
            try {
                if (response.length() > 0){
                    String code = response.getString("code");
                    String msg = response.getString("message");
                    if (code.equals("0000")){
                        if (!response.isNull("data")){
                            JSONObject dataObj = response.getJSONObject("data");
                            // The object is created before the branch so that both the bound and
                            // the unbound outcomes can return it.
                            WithdrawInfo bankInfo = new WithdrawInfo();
                            // A non-empty "data" means a card is bound. Every listed key must then
                            // be present, or getString throws and the error callback fires.
                            if (dataObj.length() > 0){
                                bankInfo.isBindCard = true;

                                bankInfo.bankCardId = dataObj.getString("CardId");
                                bankInfo.payPwd = dataObj.getString("PayPwd");
                                bankInfo.cardNo = dataObj.getString("CardNo");
                                bankInfo.bankNo = dataObj.getString("BankNo");
                                bankInfo.bankName = dataObj.getString("BankName");
                                bankInfo.province = dataObj.getString("Province");
                                bankInfo.city = dataObj.getString("City");
                                bankInfo.branchName = dataObj.getString("BankBranchName");
                                bankInfo.branchCode = dataObj.getString("BankBranchCode");
                                // isCompleteCard depends only on the branch code. For example,
                                // BankBranchCode "" gives false even when every other field is
                                // filled, while any non-empty code gives true.
                                if (TextUtils.isEmpty(bankInfo.branchCode)){
                                    bankInfo.isCompleteCard = false;
                                }else {
                                    bankInfo.isCompleteCard = true;
                                }

                                notifySuccess(bankInfo);
                            }else {
                                // An empty "data" object is a successful reply meaning no card.
                                // The remaining fields keep their defaults, so callers should
                                // check isBindCard before reading them.
                                bankInfo.isBindCard = false;
                                notifySuccess(bankInfo);
                            }
                        }else {
                            // A missing or JSON-null "data" is an error, unlike an empty one.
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
