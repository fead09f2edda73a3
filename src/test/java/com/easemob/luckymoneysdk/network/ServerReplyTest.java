/*
 * Robolectric tests of what the request helpers report to their LMValueCallback. The first test
 * sends requests to paths the servers do not serve and checks that the server's text reaches
 * onError after the code errorResponse. The second passes JSON replies straight to dispatchObject,
 * with no network. It checks that each helper gives the same error when a field it reads is
 * missing. Answer folds either callback into one string, so every case is a single equality check.
 */
package com.easemob.luckymoneysdk.network;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.request.BankProvinceHelper;
import com.easemob.luckymoneysdk.request.BindCardHelper;
import com.easemob.luckymoneysdk.request.BindVerifyHelper;
import com.easemob.luckymoneysdk.request.CardBinHelper;
import com.easemob.luckymoneysdk.request.CardInfoHelper;
import com.easemob.luckymoneysdk.request.ChangeBalanceHelper;
import com.easemob.luckymoneysdk.request.CompleteCardHelper;
import com.easemob.luckymoneysdk.request.MoneyDetailParser;
import com.easemob.luckymoneysdk.request.ReceiveMoneyParser;
import com.easemob.luckymoneysdk.request.ReceivedRecordParser;
import com.easemob.luckymoneysdk.request.WithdrawHelper;
import com.easemob.luckymoneyui.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * What the request helpers tell their caller when the server answers with an error status, or with
 * a success reply that lacks a field the helper reads.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class ServerReplyTest {

    /** Records one answer: "ok" or "code message". */
    private static final class Answer implements LMValueCallback {
        /**
         * Volatile because a callback may write the field on another thread while await reads it.
         */
        volatile String result;

        @Override
        public void onSuccess(Object value) {
            result = "ok";
        }

        @Override
        public void onError(String code, String message) {
            result = code + " " + message;
        }

        String await() throws Exception {
            TestHost.waitFor(() -> result != null);
            return result;
        }
    }

    @Test
    public void anErrorStatusPassesTheServerTextOn() throws Exception {
        TestHost.start();
        TestHost.signIn("alice");
        Context app = RuntimeEnvironment.getApplication();
        Answer object = new Answer();
        WithdrawHelper withdraw = new WithdrawHelper(app);
        withdraw.setCallback(object);
        // WithdrawHelper is driven with get and BankProvinceHelper with request, on different
        // hosts. Both report code errorResponse followed by the server's not-found text for the
        // requested path.
        withdraw.get("https://rpv2.luckymoney.example/api/hongbao/nowhere");
        assertEquals("errorResponse not found: /api/hongbao/nowhere", object.await());
        Answer array = new Answer();
        BankProvinceHelper provinces = new BankProvinceHelper(app);
        provinces.setCallback(array);
        provinces.request("https://redpacket.example/xy/bank/nowhere");
        assertEquals("errorResponse not found: /xy/bank/nowhere", array.await());
    }

    @Test
    public void aReplyLackingAFieldIsAnError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The reply has code 0000 and a data object with only an unrelated field, so none of these
        // eight helpers finds what it reads.
        String otherData = "{\"code\":\"0000\",\"message\":\"\",\"data\":{\"Other\":\"x\"}}";
        ObjectResponseHandler[] readData = {new BindCardHelper(app), new CardInfoHelper(app), new CardBinHelper(app),
                new BindVerifyHelper(app), new ChangeBalanceHelper(app), new MoneyDetailParser(app),
                new ReceiveMoneyParser(app), new ReceivedRecordParser(app)};
        for (ObjectResponseHandler helper : readData) {
            // The helper's class name is the assertion message, so a failure names the helper. The
            // expected string is code "exception error", a space, then message "exception error".
            assertEquals(helper.getClass().getSimpleName(), "exception error exception error", answer(helper, otherData));
        }
        // These two helpers get a reply with no data object at all and must report the same error.
        for (ObjectResponseHandler helper : new ObjectResponseHandler[]{new WithdrawHelper(app), new CompleteCardHelper(app)}) {
            assertEquals(helper.getClass().getSimpleName(), "exception error exception error",
                    answer(helper, "{\"code\":\"0000\"}"));
        }
    }

    private static String answer(ObjectResponseHandler helper, String reply) throws Exception {
        Answer answer = new Answer();
        helper.setCallback(answer);
        // The result is read without waiting, so dispatchObject must call back before it returns.
        // A later callback would leave the result null.
        helper.dispatchObject(new JSONObject(reply));
        return answer.result;
    }
}
