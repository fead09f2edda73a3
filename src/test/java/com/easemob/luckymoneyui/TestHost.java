package com.easemob.luckymoneyui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.core.LMMoney;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a host app does before it opens a screen (the stand-in servers, the phone-state permission,
 * initContext), and a bounded wait that runs the main looper until Volley has answered.
 */
public final class TestHost {

    private TestHost() {
    }

    public static RemoteStandIn start() {
        RemoteStandIn standIn = RemoteStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // initContext reads the device id, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        // Cleared so that a token from an earlier test is not reused.
        LMMoney.sToken = "";
        // The SDK's singleton outlives a test: a fresh queue keeps a request that an earlier test
        // left unanswered from holding back the same request in this one.
        RequestQueue queue = ReflectionHelpers.getField(LMMoney.getInstance(), "mRequestQueue");
        if (queue != null) {
            // stop() ends the old queue's dispatcher threads, which would otherwise keep running
            // after the field is cleared.
            queue.stop();
            ReflectionHelpers.setField(LMMoney.getInstance(), "mRequestQueue", null);
        }
        LMMoney.getInstance().initContext(app);
        return standIn;
    }

    /**
     * Signs the user in with the lucky-money token call, as a host does after its IM login.
     */
    public static void signIn(String userId) throws Exception {
        final String[] result = new String[1];
        LMMoney.getInstance().initLMToken(userId, userId, "im-token-" + userId, new LMCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(String code, String error) {
                result[0] = code + " " + error;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // Fails the test at once if the sign-in did not succeed.
        assertEquals("ok", result[0]);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A limit of ten seconds. The condition is checked before each pass, so one that already
        // holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the work posted to the main thread, where Volley delivers its answers.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives Volley's network threads time to finish.
            Thread.sleep(10);
        }
    }
}
