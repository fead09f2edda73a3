/*
 * Picks the payment dialog for sending a money item from wallet data. getPayInfo stores the amount
 * to send and queries the wallet; onSuccess then compares that amount with the limits and balance
 * in the returned PayInfo. It also sets isChangeAvailable and payType on the result before handing
 * it to the callback. Any exception while deciding is reported through showPayInfoError.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.network2.WalletRequest;
import com.easemob.luckymoneysdk.network.impl.WalletImpl;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;
import com.easemob.luckymoneysdk.callback.PayInfoCallback;

public class PayInfoPresenter implements LMValueCallback<PayInfo> {
    private PayInfoCallback mCallback;
    private WalletRequest payInfoModel;
    private MoneyInfo mMoneyInfo;
    public PayInfoPresenter(Context context, PayInfoCallback payInfoCallback) {
        mCallback = payInfoCallback;
        payInfoModel = new WalletImpl(context, this);
    }

    /**
     * The MoneyInfo must be stored before the query, since onSuccess reads its amount. A second
     * call before the first reply replaces it.
     */
    public void getPayInfo(MoneyInfo moneyInfo) {
        this.mMoneyInfo = moneyInfo;
        payInfoModel.queryWallet();
    }

    @Override
    public void onSuccess(PayInfo result) {
        try {
            // moneyAmount is parsed as a double; a null or non-numeric value throws and ends in
            // the catch below.
            double moneyNum = Double.valueOf(mMoneyInfo.moneyAmount);//红包金额
            double balance = result.balance;
            boolean isBindCard = result.isBindCard;
            // Limit checks come before the balance: singleRemain 0 gives tip 3, and a singleRemain
            // below the amount, e.g. 100 against 200, gives tip 2.
            if (result.singleRemain == 0) {
                mCallback.showPayTipDialog(3, result);
            } else if (result.singleRemain < moneyNum) {
                mCallback.showPayTipDialog(2,result);
            }else {
                // With a zero balance, no bound card gives the add-card dialog in mode 0. With a
                // card, jdRemain below the amount gives tip 0; otherwise payType is set to 1 and
                // the password dialog opens.
                if (balance == 0) {
                    result.isChangeAvailable = false;
                    if (!isBindCard) {
                        mCallback.showAddCardPayDialog(mMoneyInfo,result, 0);
                        return;
                    } else {
                        if (result.jdRemain < moneyNum) {
                            mCallback.showPayTipDialog(0,result);
                            return;
                        } else {
                            result.payType = 1;
                            mCallback.showPwdDialog(mMoneyInfo, result);
                        }
                    }
                } else if (moneyNum > balance) {
                    // When the amount exceeds a non-zero balance, e.g. 50 against 20, the path is
                    // the same as for a zero balance, but the add-card dialog gets mode 1.
                    result.isChangeAvailable = false;
                    if (!isBindCard) {
                        mCallback.showAddCardPayDialog(mMoneyInfo,result, 1);
                        return;
                    } else {
                        if (result.jdRemain < moneyNum) {
                            mCallback.showPayTipDialog(0,result);
                            return;
                        } else {
                            result.payType = 1;
                            mCallback.showPwdDialog(mMoneyInfo, result);
                        }
                    }
                }else {
                    // The balance covers the amount, so change is marked available with payType 0.
                    // With a password set, the password dialog opens. Without one, remain below
                    // the amount gives tip 1 and otherwise the no-password dialog opens.
                    result.isChangeAvailable = true;
                    result.payType = 0;
                    if (result.hasPwd) {
                        mCallback.showPwdDialog(mMoneyInfo, result);
                    }else {
                        if (result.remain < moneyNum) {
                            mCallback.showPayTipDialog(1, result);
                        }else {
                            mCallback.showNoPwdDialog(mMoneyInfo, result);
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.showPayInfoError("exception error :", "exception error :" + e.getMessage());
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.showPayInfoError(errorCode, errorMsg);
    }
}
