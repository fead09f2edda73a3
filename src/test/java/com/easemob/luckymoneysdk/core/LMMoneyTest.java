/*
 * Robolectric tests of the setup and token calls a host makes on LMMoney, against the servers that
 * TestHost.start() brings up; every test but the app-key one calls it first. The checks cover both
 * LMMoney's static fields (sDeviceId, sToken) and what LMPreferenceManager has stored, because
 * each call writes to both. Token calls answer through LMCallback rather than by return value, so
 * the tests wait on an Outcome or a polled condition before asserting. The last test reads
 * AppKeyParser against the application's meta-data and then edits that meta-data in place.
 */
package com.easemob.luckymoneysdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.callback.GetBalanceCallback;
import com.easemob.luckymoneysdk.presenter.impl.GetBalancePresenter;
import com.easemob.luckymoneysdk.utils.AppKeyParser;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;
import com.easemob.luckymoneyui.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calls a host makes on LMMoney, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class LMMoneyTest {

    private final LMMoney money = LMMoney.getInstance();

    /** Records the outcome of one token call: "ok" or "code message". */
    private static final class Outcome implements LMCallback {
        /**
         * Volatile because a callback may set the field on another thread while await keeps
         * reading it.
         */
        volatile String result;

        @Override
        public void onSuccess() {
            result = "ok";
        }

        @Override
        public void onError(String code, String error) {
            result = code + " " + error;
        }

        /**
         * Returns once TestHost.waitFor finds result set. Only that first value is asserted, even
         * if a later callback overwrites it.
         */
        String await() throws Exception {
            TestHost.waitFor(() -> result != null);
            return result;
        }
    }

    private static LMPreferenceManager prefs() {
        return LMPreferenceManager.getInstance();
    }

    @Test
    public void initContextStoresTheDeviceId() {
        TestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed TelephonyManager supplies a known device id, so the assertions can trace
        // that exact value into both the static field and the preferences.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-2");
        money.initContext(app);
        assertEquals("device-2", LMMoney.sDeviceId);
        assertEquals("device-2", prefs().getDeviceId());
    }

    @Test
    public void initLMTokenStoresTokenAndSettingsAndCallsBack() throws Exception {
        TestHost.start();
        // Clearing the three settings first lets the later wait on getLimit() tell when this
        // call's settings have been written. Without it, values left by an earlier test would pass
        // at once.
        prefs().setLimit(null);
        prefs().setOpenUrl(null);
        prefs().setBgUrl(null);
        Outcome outcome = new Outcome();
        money.initLMToken("alice", "app-alice", "im-alice", outcome);
        assertEquals("ok", outcome.await());
        assertFalse(LMMoney.sToken.isEmpty());
        assertEquals(LMMoney.sToken, prefs().getLMToken());
        assertEquals("alice", prefs().getIMUserId());
        assertEquals("app-alice", prefs().getAppUserId());
        assertEquals("im-alice", prefs().getIMToken());
        // the settings follow the token
        TestHost.waitFor(() -> prefs().getLimit() != null);
        // The limit comes back formatted with two decimals, and the two URLs are stored as empty
        // strings rather than left null.
        assertEquals("200.00", prefs().getLimit());
        assertEquals("", prefs().getOpenUrl());
        assertEquals("", prefs().getBgUrl());
    }

    @Test
    public void initLMAuthTokenStoresTheDealerToken() throws Exception {
        TestHost.start();
        Outcome outcome = new Outcome();
        money.initLMAuthToken("example-org", "example-app", "bob", "sign-bob", "app-bob", outcome);
        assertEquals("ok", outcome.await());
        assertFalse(LMMoney.sToken.isEmpty());
        assertEquals(LMMoney.sToken, prefs().getLMToken());
    }

    @Test
    public void initTokenGoesOnFromTheImTokenToTheLuckyMoneyToken() throws Exception {
        TestHost.start();
        Outcome outcome = new Outcome();
        money.initToken("carol", "pwd-carol", "app-carol", outcome);
        assertEquals("ok", outcome.await());
        assertFalse(LMMoney.sToken.isEmpty());
        assertEquals(LMMoney.sToken, prefs().getLMToken());
        assertEquals("carol", prefs().getIMUserId());
        assertEquals("app-carol", prefs().getAppUserId());
        // the IM token the stand-in issued
        assertTrue(prefs().getIMToken().startsWith("im-"));
    }

    @Test
    public void expiredTokenIsRefreshedFromTheStoredValues() throws Exception {
        RemoteStandIn standIn = TestHost.start();
        TestHost.signIn("dave");
        String old = LMMoney.sToken;
        // Once the server no longer accepts dave's token, the first balance call should fail with
        // code -1 while sToken is replaced from the values signIn stored. The wait needs both the
        // error and a changed token before asserting.
        standIn.expireToken("dave");
        final String[] answer = new String[2];
        GetBalanceCallback balance = new GetBalanceCallback() {
            @Override
            public void showBalance(String fundsAcctBalance) {
                answer[1] = fundsAcctBalance;
            }

            @Override
            public void onError(String code, String errorMsg) {
                answer[0] = code;
            }
        };
        new GetBalancePresenter(RuntimeEnvironment.getApplication(), balance).getBalance();
        TestHost.waitFor(() -> answer[0] != null && !LMMoney.sToken.equals(old));
        assertEquals("-1", answer[0]);
        assertEquals(LMMoney.sToken, prefs().getLMToken());
        // the new token is accepted
        new GetBalancePresenter(RuntimeEnvironment.getApplication(), balance).getBalance();
        // The same callback is reused. answer[1] is set only by showBalance, so this waits for a
        // successful reply made with the refreshed token.
        TestHost.waitFor(() -> answer[1] != null);
        assertEquals("0.00", answer[1]);
    }

    @Test
    public void failedTokenCallsReachOnErrorAndStoreNothing() throws Exception {
        TestHost.start();
        TestHost.signIn("erin");
        String token = LMMoney.sToken;
        Outcome lm = new Outcome();
        // Each of the three token calls gets inputs the server rejects, and each reports its own
        // code and message through onError. The final asserts show that no failure touched the
        // token, user id or IM token that signIn left.
        money.initLMToken("", "", "im-none", lm);
        assertEquals("1001 data is null", lm.await());
        Outcome im = new Outcome();
        money.initToken("", "pwd", "app-none", im);
        assertEquals("errorResponse 连接服务器失败", im.await());
        Outcome auth = new Outcome();
        money.initLMAuthToken("example-org", "example-app", "", "", "", auth);
        assertEquals("Response error msg:  json parse error!", auth.await());
        assertEquals(token, LMMoney.sToken);
        assertEquals(token, prefs().getLMToken());
        assertEquals("erin", prefs().getIMUserId());
        assertEquals("im-token-erin", prefs().getIMToken());
    }

    @Test
    public void nullCallbackIsRefused() {
        TestHost.start();
        // Each token call refuses a null callback by throwing at once, on the test thread.
        assertThrows(IllegalArgumentException.class, () -> money.initLMToken("a", "a", "im", null));
        assertThrows(IllegalArgumentException.class, () -> money.initToken("a", "pwd", "a", null));
        assertThrows(IllegalArgumentException.class,
                () -> money.initLMAuthToken("org", "app", "a", "pwd", "a", null));
    }

    @Test
    public void appKeySplitsIntoOrgAndAppAtTheLastHash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppKeyParser parser = AppKeyParser.getInstance();
        assertEquals("example-org", parser.getOrgName(app));
        assertEquals("example-app", parser.getAppName(app));
        // The meta-data bundle is reached through the package-manager shadow and changed in place.
        // The parser's answers change after each put, so it reads the key again on every call.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("EASEMOB_APPKEY", "a#b#c");
        // With "a#b#c" the split is at the last hash: org "a#b" and app "c". A key without a hash
        // gives null for both.
        assertEquals("a#b", parser.getOrgName(app));
        assertEquals("c", parser.getAppName(app));
        metaData.putString("EASEMOB_APPKEY", "no-hash");
        assertNull(parser.getOrgName(app));
        assertNull(parser.getAppName(app));
    }
}
