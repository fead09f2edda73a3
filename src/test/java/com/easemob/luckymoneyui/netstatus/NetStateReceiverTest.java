/*
 * Checks that connectivity broadcasts reach the network hooks of an open LMWebViewActivity, and
 * that NetStateReceiver.isConnected follows the active network. The test subclass records each
 * hook call as a string. change sets the ConnectivityManager's active network, broadcasts an
 * action and runs the main looper so the broadcast is delivered. The test sends both the platform
 * CONNECTIVITY_ACTION and the library's own action, and then checks that a destroyed activity gets
 * no further calls.
 */
package com.easemob.luckymoneyui.netstatus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.ui.activity.LMWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetStateReceiverTest {

    /** A real screen whose (empty) network hooks are recorded, so the test sees them run. */
    public static class RecordingWebViewActivity extends LMWebViewActivity {
        /**
         * Hook calls in order: the network type's name for a connection, "disconnected" for a
         * loss.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onNetworkConnected(NetStateUtils.NetType callback) {
            // String.valueOf of the enum gives its name, such as "WIFI".
            events.add(String.valueOf(callback));
        }

        @Override
        protected void onNetworkDisconnected() {
            events.add("disconnected");
        }
    }

    private static void change(Application app, NetworkInfo active, String action) {
        // The active network is set before the broadcast, so the receiver reads the new state when
        // the broadcast is handled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, so the looper must run before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesReachTheOpenActivitiesHooks() {
        TestHost.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<RecordingWebViewActivity> controller = Robolectric.buildActivity(RecordingWebViewActivity.class).setup();
        List<String> events = controller.get().events;

        change(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED), ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(NetStateReceiver.isConnected());
        // The library's own action with no active network counts as a disconnect, just as the
        // platform action does.
        change(app, null, "com.easemob.luckymoneyui.net.conn.CONNECTIVITY_CHANGE");
        assertFalse(NetStateReceiver.isConnected());
        change(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED), ConnectivityManager.CONNECTIVITY_ACTION);
        // Exactly one hook call per broadcast, in the order sent: Wi-Fi, the loss, then mobile.
        assertEquals("[WIFI, disconnected, MOBILE]", events.toString());

        // A closed screen is no longer told.
        controller.pause().stop().destroy();
        // A disconnect like this one would have added a fourth event while the screen was open.
        change(app, null, ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(3, events.size());
    }
}
