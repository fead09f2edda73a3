/*
 * Checks LMRecordActivity against a history built in setUp: alice sends bob thirteen 1.00 single
 * packets, and bob receives each one. build opens the screen for a signed-in user, choose switches
 * between received and sent through the title-bar popup, and loaded waits for the list to reach a
 * row count. scrollToEnd and pull scroll the list to ask for the next page. Other tests expire the
 * token or drop the network to check the error view, the retry and the re-request of a page. A
 * page holds 12 records, so 13 records need a second request.
 */
package com.easemob.luckymoneyui.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.ReceiveMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The records screen (J13): received and sent lists with their totals, paging on scroll, the
 * title-bar switch, and the error view with retry, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Fresh from TestHost.start in each setUp; the tests use it to seed balances and expire
     * tokens.
     */
    private RemoteStandIn standIn;

    /** alice sends bob 13 single packets of 1.00 and bob receives them, all through the SDK. */
    @Before
    public void setUp() throws Exception {
        standIn = TestHost.start();
        standIn.setBalance("alice", "100.00");
        for (int i = 0; i < 13; i++) {
            // Sender and receiver share the SDK's one token, so each step signs in the user it
            // acts for.
            TestHost.signIn("alice");
            MoneyInfo info = new MoneyInfo();
            info.chatType = 1;
            info.toUserId = "bob";
            info.fromNickName = "alice";
            info.moneyAmount = "1.00";
            info.moneyGreeting = "恭喜发财";
            String[] result = new String[1];
            new SendMoneyPresenter(RuntimeEnvironment.getApplication(), recorder(SendMoneyCallback.class, result), 0)
                    .sendMoney(info);
            TestHost.waitFor(() -> result[0] != null);
            assertTrue(result[0], result[0].startsWith("sendMoneyToChat"));

            TestHost.signIn("bob");
            // The same MoneyInfo passes to ReceiveMoneyPresenter, now with bob as the receiver.
            info.toNickName = "bob";
            result[0] = null;
            new ReceiveMoneyPresenter(RuntimeEnvironment.getApplication(), recorder(ReceiveMoneyCallback.class, result))
                    .receiveMoney(info);
            TestHost.waitFor(() -> result[0] != null);
            assertTrue(result[0], result[0].startsWith("showReceiveMoney"));
        }
        // 13 packets of 1.00 each give bob 13.00.
        assertEquals("13.00", standIn.balance("bob"));
    }

    @Test
    public void receivedRecordsShowTotalsRowsAndNextPage() throws Exception {
        LMRecordActivity records = build("bob");
        // 13 rows: the header plus a first page of 12 records.
        ListView rows = loaded(records, 13);
        View header = row(rows, 0);
        assertEquals("bob共收到", text(header, R.id.tv_username));
        assertEquals("￥13.00", text(header, R.id.tv_received_money_amount));
        assertEquals("13", text(header, R.id.tv_received_count));
        // Single packets have no best share, so the count stays 0.
        assertEquals("0", text(header, R.id.tv_best_count));
        View item = row(rows, 1);
        assertEquals("alice", text(item, R.id.tv_money_to_user));
        assertEquals("1.00元", text(item, R.id.tv_item_money_amount));
        assertEquals("恭喜发财", text(item, R.id.tv_item_money_msg));
        assertTrue(text(item, R.id.tv_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, item.findViewById(R.id.iv_random_icon).getVisibility());
        // 14 rows once the second page brings the 13th record.
        scrollToEnd(records, rows, 14);
        assertEquals("1.00元", text(row(rows, 13), R.id.tv_item_money_amount));
    }

    @Test
    public void sentRecordsThroughTheSwitchAndBack() throws Exception {
        LMRecordActivity records = build("alice");
        // alice received nothing, so her received list is only a header with ￥0.00.
        assertEquals("￥0.00", text(row(loaded(records, 1), 0), R.id.tv_received_money_amount));

        choose(records, R.id.tv_choose_send);
        assertEquals("发出的红包", text(records.getWindow().getDecorView(), R.id.title_tv));
        ListView rows = loaded(records, 13);
        View header = row(rows, 0);
        assertEquals("alice共发出", text(header, R.id.tv_username));
        assertEquals("￥13.00", text(header, R.id.tv_send_money_amount));
        assertEquals("13", text(header, R.id.tv_send_money_count));
        View item = row(rows, 1);
        assertEquals("个人红包", text(item, R.id.tv_money_type));
        assertEquals("1.00元", text(item, R.id.tv_item_money_amount));
        // A single packet has one share, which bob took.
        assertEquals("已领完1/1个", text(item, R.id.tv_item_status));
        // In the sent list this field shows the packet's greeting.
        assertEquals("恭喜发财", text(item, R.id.tv_dealer_name));
        scrollToEnd(records, rows, 14);

        choose(records, R.id.tv_choose_received);
        assertEquals("收到的红包", text(records.getWindow().getDecorView(), R.id.title_tv));
        // Switching back shows alice's received list again, with its single header row.
        assertEquals("alice共收到", text(row(loaded(records, 1), 0), R.id.tv_username));
    }

    @Test
    public void failedFirstLoadShowsErrorViewAndRetryReloads() throws Exception {
        TestHost.signIn("bob");
        LMRecordActivity records = null;
        // 0 stands for the list shown when the screen opens (received); the second round fails the
        // sent list after a switch.
        for (int tab : new int[]{0, R.id.tv_choose_send}) {
            // Kept so the wait below can tell when the token refresh has replaced it.
            String token = LMMoney.sToken;
            // Expiring the token makes the next records call fail.
            standIn.expireToken("bob");
            if (tab == 0) {
                records = Robolectric.buildActivity(LMRecordActivity.class, intent("bob")).setup().get();
            } else {
                choose(records, tab);
            }
            final LMRecordActivity screen = records;
            TestHost.waitFor(() -> screen.findViewById(R.id.btn_error_retry) != null);
            // The error view takes the list's place.
            assertNull(records.findViewById(R.id.record_list));
            View progress = records.findViewById(R.id.progressBar1);
            assertEquals(View.GONE, progress.getVisibility());
            // The failed call started the silent token refresh; retry once it is done.
            TestHost.waitFor(() -> !token.equals(LMMoney.sToken));
            records.findViewById(R.id.btn_error_retry).performClick();
            // The retry shows the progress bar again at once, before its request is answered.
            assertEquals(View.VISIBLE, progress.getVisibility());
            // bob received 13.00 (header plus 12 rows) but sent nothing (header only with ￥0.00).
            assertEquals(tab == 0 ? "￥13.00" : "￥0.00", text(row(loaded(records, tab == 0 ? 13 : 1), 0),
                    tab == 0 ? R.id.tv_received_money_amount : R.id.tv_send_money_amount));
            assertEquals(View.GONE, progress.getVisibility());
            assertNull(records.findViewById(R.id.btn_error_retry));
        }
    }

    @Test
    public void aPageLostOfflineOrToAnErrorIsAskedForAgain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // bob's received list, then alice's sent one
        for (String user : new String[]{"bob", "alice"}) {
            LMRecordActivity records = build(user);
            if (user.equals("alice")) choose(records, R.id.tv_choose_send);
            ListView rows = loaded(records, 13);
            // Offline, the next page is held back and only a toast is shown.
            shadowOf(manager).setActiveNetworkInfo(null);
            pull(records, () -> records.getString(R.string.no_network_conected).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(13, rows.getCount());
            shadowOf(manager).setActiveNetworkInfo(online);
            String token = LMMoney.sToken;
            standIn.expireToken(user);
            // With the token expired, the page request fails, its error shows as a toast and no
            // row is added.
            pull(records, () -> "token expired".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(13, rows.getCount());
            TestHost.waitFor(() -> !token.equals(LMMoney.sToken));
            // Row 13 must be a record with an amount, not just a 14th row of another kind.
            pull(records, () -> rows.getCount() == 14 && row(rows, 13).findViewById(R.id.tv_item_money_amount) != null);
            assertEquals("1.00元", text(row(rows, 13), R.id.tv_item_money_amount));
        }
    }

    @Test
    public void recreatedScreenKeepsTheChosenList() throws Exception {
        TestHost.signIn("alice");
        ActivityController<LMRecordActivity> screen = Robolectric.buildActivity(LMRecordActivity.class, intent("alice")).setup();
        // switched to and fro before either list has come
        choose(screen.get(), R.id.tv_choose_send);
        choose(screen.get(), R.id.tv_choose_received);
        choose(screen.get(), R.id.tv_choose_send);
        loaded(screen.get(), 13);
        LMRecordActivity records = screen.recreate().get();
        assertEquals("发出的红包", text(records.getWindow().getDecorView(), R.id.title_tv));
        // One child only: after recreation the container holds a single list, not one per switch.
        assertEquals(1, ((ViewGroup) records.findViewById(R.id.record_fragment_container)).getChildCount());
        assertEquals("alice共发出", text(row(loaded(records, 13), 0), R.id.tv_username));
    }

    /** The records screen as a host opens it for the signed-in user. */
    private static LMRecordActivity build(String user) throws Exception {
        TestHost.signIn(user);
        return Robolectric.buildActivity(LMRecordActivity.class, intent(user)).setup().get();
    }

    private static Intent intent(String user) {
        return new Intent(RuntimeEnvironment.getApplication(), LMRecordActivity.class)
                .putExtra("user_name", user).putExtra("user_to_avatar", "");
    }

    /** The rows of the shown list once loaded (the stand-in RecyclerView shows them in a ListView). */
    private static ListView loaded(LMRecordActivity records, int count) throws Exception {
        // The list view exists only once loading succeeds; a failed load shows the error view
        // instead.
        TestHost.waitFor(() -> records.findViewById(R.id.record_list) != null);
        ListView rows = (ListView) ((ViewGroup) records.findViewById(R.id.record_list)).getChildAt(0);
        // Waiting on the count means the wanted page has been added, not just that the list is
        // shown.
        TestHost.waitFor(() -> rows.getCount() == count);
        return rows;
    }

    /** Title-bar "切换", then a choice in the popup. */
    private static void choose(LMRecordActivity records, int choice) {
        records.findViewById(R.id.title_right_text_layout).performClick();
        // Robolectric keeps the last popup shown, which is the switch menu opened above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        // Picking a choice closes the popup.
        assertFalse(popup.isShowing());
        // The choice swaps fragments; this runs the transaction so the new list is in place before
        // the next step.
        records.getSupportFragmentManager().executePendingTransactions();
    }

    /** Scrolls until the next page has come and the last row is on screen. */
    private static void scrollToEnd(LMRecordActivity records, ListView rows, int count) throws Exception {
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.record_list);
        TestHost.waitFor(() -> {
            list.scrollBy(0, 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Both must hold: the page has come and the last row is laid out on screen.
            return rows.getCount() == count && rows.getLastVisiblePosition() == count - 1;
        });
    }

    /** Pulls the list up and down again, as a user does to load the next page, until done holds. */
    private static void pull(LMRecordActivity records, Callable<Boolean> done) throws Exception {
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.record_list);
        TestHost.waitFor(() -> {
            // The small scroll up lets the next scroll reach the end again, so each pass can ask
            // for the next page even when the list already sits at the bottom.
            list.scrollBy(0, -100);
            list.scrollBy(0, 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.call();
        });
    }

    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    /** An SDK callback that notes the name and first argument of the method called. */
    private static <T> T recorder(Class<T> type, String[] result) {
        // Same recording proxy as in OpenMoneyTest: for example, showReceiveMoney with a first
        // argument x becomes "showReceiveMoney x".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            result[0] = method.getName() + " " + (args == null ? "" : args[0]);
            return null;
        }));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
