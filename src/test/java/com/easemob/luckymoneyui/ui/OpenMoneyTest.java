/*
 * Drives the open-packet flow for real users against the RemoteStandIn server. send, receive and
 * open sign a user in, call SendMoneyPresenter, ReceiveMoneyPresenter or OpenMoneyPresenter, and
 * wait on the recorded callback. open reports which path the presenter chose ("dialog", "detail"
 * or an error code), showing OpenMoneyDialog on the host activity or starting LMDetailActivity.
 * The tests then read the dialog's views, or build the started detail activity and read its rows.
 * Sign-in sets a token shared by the whole process, so every helper signs in the user it acts for.
 */
package com.easemob.luckymoneyui.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.callback.OpenMoneyCallback;
import com.easemob.luckymoneysdk.callback.ReceiveMoneyCallback;
import com.easemob.luckymoneysdk.callback.SendMoneyCallback;
import com.easemob.luckymoneysdk.core.LMMoney;
import com.easemob.luckymoneysdk.presenter.impl.OpenMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.ReceiveMoneyPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SendMoneyPresenter;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneyui.ui.activity.LMDetailActivity;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;
import com.easemob.luckymoneyui.ui.fragment.OpenMoneyDialog;
import com.easemob.luckymoneyui.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a packet and its details (J10-J12): OpenMoneyPresenter's routing, the open dialog's views,
 * receiving with "開", the "money out" answers and the single and group detail screens, against the
 * stand-in with packets sent and received through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenMoneyTest {

    /**
     * Fresh for each test from TestHost.start; its balance and setBalance show what each user has
     * received.
     */
    private RemoteStandIn standIn;
    /**
     * A bare FragmentActivity that plays the host app; it owns the dialog fragment and records the
     * activities started from it.
     */
    private FragmentActivity host;
    /** What the dialog told the host's callback. */
    private final String[] ack = new String[1];

    @Before
    public void setUp() throws Exception {
        // Restarts the server and the SDK's request queue, so requests left over from earlier
        // tests do not delay this one.
        standIn = TestHost.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void openAndReceiveSinglePacket() throws Exception {
        // A single packet: an empty type makes send use chat type 1.
        String id = send("alice", "bob", "", 1, "1.00");
        assertEquals("dialog", open("bob", id, 1, "RECEIVE"));
        View dialog = dialogView();
        assertEquals("alice", text(dialog, R.id.tv_username));
        assertEquals("恭喜发财", text(dialog, R.id.tv_greeting));
        // A single packet never offers "看看大家的手气".
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_check_lucky).getVisibility());

        click(dialog.findViewById(R.id.btn_open_money));
        TestHost.waitFor(() -> ack[0] != null);
        // The trailing space is what recorder writes for onSuccess, which takes no arguments.
        assertEquals("onSuccess ", ack[0]);
        // bob had no money before, so his balance equals the whole packet.
        assertEquals("1.00", standIn.balance("bob"));
        LMDetailActivity detail = next(LMDetailActivity.class);
        assertEquals("1.00元", text(detail.getWindow().getDecorView(), R.id.tv_money_amount));
        idle();
        // After a successful receive the dialog fragment is removed from the host.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("open"));
    }

    @Test
    public void openAndReceiveGroupRandPacketThenSenderChecksLuck() throws Exception {
        // Two shares of 3.00 whose sizes the server decides, so the checks read bob's share from
        // his balance.
        String id = send("alice", "g1", "rand", 2, "3.00");
        assertEquals("dialog", open("bob", id, 2, "RECEIVE"));
        View dialog = dialogView();
        assertEquals(host.getString(R.string.title_random_money), text(dialog, R.id.tv_open_title));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_check_lucky).getVisibility());
        click(dialog.findViewById(R.id.btn_open_money));
        TestHost.waitFor(() -> ack[0] != null);
        assertEquals("onSuccess ", ack[0]);
        String share = standIn.balance("bob");
        ListView rows = rows(next(LMDetailActivity.class));
        // A header, bob's row and a trailing row: by the same count as the thirteen-receiver test,
        // where 15 = 1 + 13 + 1.
        assertEquals(3, rows.getCount());
        assertEquals("￥" + share, text(row(rows, 0), R.id.tv_money_amount));
        // The receiver's header counts shares taken out of the total, but shows no sums.
        assertEquals("已领取1/2个", text(row(rows, 0), R.id.tv_money_status));
        assertEquals("bob", text(row(rows, 1), R.id.tv_money_to_user));
        assertEquals(share + "元", text(row(rows, 1), R.id.tv_item_money_amount));

        // The sender of a "rand" packet who took no share gets the dialog with "看看大家的手气".
        assertEquals("dialog", open("alice", id, 2, "SEND"));
        dialog = dialogView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_check_lucky).getVisibility());
        click(dialog.findViewById(R.id.tv_check_lucky));
        // Tapping the link starts a request first, so the detail activity appears only after
        // Volley answers.
        TestHost.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        rows = rows(next(LMDetailActivity.class));
        // The sender's header also shows the amount taken out of the total, e.g.
        // 已领取1/2个，共1.23/3.00元 if bob's share were 1.23.
        assertEquals("已领取1/2个，共" + share + "/3.00元", text(row(rows, 0), R.id.tv_money_status));
        assertEquals("bob", text(row(rows, 1), R.id.tv_money_to_user));
    }

    @Test
    public void openMoneyPresenterRoutesByDirectionChatTypeAndShare() throws Exception {
        // Three packets so that every combination of direction, chat type and group type can be
        // routed below.
        String single = send("alice", "bob", "", 1, "1.00");
        String avg = send("alice", "g1", "avg", 2, "2.00");
        String rand = send("alice", "g1", "rand", 3, "3.00");
        // For a sender, a single packet and an "avg" group packet go straight to the detail
        // screen.
        assertEquals("detail", open("alice", single, 1, "SEND"));
        assertEquals("detail", open("alice", avg, 2, "SEND"));
        // A sender's "rand" packet opens the dialog while the sender holds no share of it.
        assertEquals("dialog", open("alice", rand, 2, "SEND"));
        // A receiver who has not taken a share always sees the dialog first.
        assertEquals("dialog", open("bob", single, 1, "RECEIVE"));
        assertEquals("dialog", open("bob", rand, 2, "RECEIVE"));
        receive("bob", rand, "rand");
        // Once bob has a share, the same "rand" packet routes him to the detail screen.
        assertEquals("detail", open("bob", rand, 2, "RECEIVE"));
        receive("alice", rand, "rand");
        // The sender who takes a share of the own "rand" packet is routed to the detail screen
        // too.
        assertEquals("detail", open("alice", rand, 2, "SEND"));
        // An unknown packet id ends in onError, and the server's code is returned as the path.
        assertEquals("3006", open("bob", "no-such-packet", 1, "RECEIVE"));
    }

    @Test
    public void dialogShowsPacketByChatTypeAndStatus() throws Exception {
        String out = host.getString(R.string.money_is_out);
        String outAvg = host.getString(R.string.money_is_out_avg);
        String expired = host.getString(R.string.money_expired_str);
        // chat type, status, type, direction -> greeting, open button, "看看大家的手气"
        Object[][] cases = {
                {2, 0, "avg", "SEND", "恭喜发财", View.VISIBLE, View.VISIBLE},
                {2, 1, "avg", "RECEIVE", outAvg, View.GONE, View.INVISIBLE},
                {2, 1, "rand", "RECEIVE", out, View.GONE, View.VISIBLE},
                {2, -1, "rand", "SEND", expired, View.GONE, View.INVISIBLE},
                {1, 0, "", "RECEIVE", "恭喜发财", View.VISIBLE, View.INVISIBLE},
                {1, -1, "", "RECEIVE", expired, View.GONE, View.INVISIBLE}};
        // The dialog is built from a hand-made head and a null callback, so only its rendering is
        // tested, with no presenter and no network.
        for (Object[] c : cases) {
            MoneyInfo head = new MoneyInfo();
            head.chatType = (Integer) c[0];
            head.status = (Integer) c[1];
            head.groupMoneyType = (String) c[2];
            head.moneyMsgDirect = (String) c[3];
            head.fromNickName = "alice";
            head.moneyGreeting = "恭喜发财";
            OpenMoneyDialog.newInstance(head, null).show(host.getSupportFragmentManager(), "open");
            host.getSupportFragmentManager().executePendingTransactions();
            View dialog = dialogView();
            // Used as the assertion message, so a failure names the case that broke.
            String name = head.chatType + "/" + head.status + "/" + head.groupMoneyType;
            // For example, case 2/1/avg (group, status 1, "avg") shows money_is_out_avg with no
            // open button and the link hidden, while 2/1/rand shows money_is_out and keeps the
            // link visible.
            assertEquals(name, c[4], text(dialog, R.id.tv_greeting));
            assertEquals(name, c[5], dialog.findViewById(R.id.btn_open_money).getVisibility());
            assertEquals(name, c[6], dialog.findViewById(R.id.tv_check_lucky).getVisibility());
            // The close area must remove the fragment, otherwise the next case would find the old
            // dialog under the "open" tag.
            click(dialog.findViewById(R.id.layout_closed));
            host.getSupportFragmentManager().executePendingTransactions();
            // The next case reuses the "open" tag, so this dialog must be gone first.
            assertNull(dialogFragment());
        }
    }

    @Test
    public void packetTakenMeanwhileShowsMoneyOutForAvgAndRand() throws Exception {
        for (String type : new String[]{"avg", "rand"}) {
            // A single share, so carol's receive below empties the packet.
            String id = send("alice", "g1", type, 1, "1.00");
            assertEquals("dialog", open("bob", id, 2, "RECEIVE"));
            View dialog = dialogView();
            View openButton = dialog.findViewById(R.id.btn_open_money);
            // carol takes the only share while bob's dialog is still open.
            receive("carol", id, type);
            // receive left carol signed in; bob must be signed in again so that his tap is sent
            // with his own token.
            TestHost.signIn("bob");
            click(openButton);
            // The open button hides when the server answers that the packet is empty.
            TestHost.waitFor(() -> openButton.getVisibility() == View.GONE);
            assertEquals(host.getString(R.string.money_is_out), text(dialog, R.id.tv_greeting));
            // The group type is the assertion message: only "rand" keeps the luck link once the
            // packet is out.
            assertEquals(type, type.equals("avg") ? View.GONE : View.VISIBLE,
                    dialog.findViewById(R.id.tv_check_lucky).getVisibility());
            assertEquals("0.00", standIn.balance("bob"));
            // A packet that ran out is not reported to the host's callback.
            assertNull(ack[0]);
            // Dismissed explicitly so the second group type starts with no dialog under the "open"
            // tag.
            dialogFragment().dismiss();
            host.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Test
    public void singleDetailShowsSenderAndReceiverSides() throws Exception {
        String id = send("alice", "bob", "", 1, "1.00");
        assertEquals("detail", open("alice", id, 1, "SEND"));
        // Before bob receives, the sender's detail has no receiver row.
        View waiting = next(LMDetailActivity.class).getWindow().getDecorView();
        assertEquals("红包金额1.00元，等待对方领取", text(waiting, R.id.tv_money_status));
        assertEquals(View.GONE, waiting.findViewById(R.id.layout_item).getVisibility());

        receive("bob", id, "");
        assertEquals("detail", open("alice", id, 1, "SEND"));
        View sent = next(LMDetailActivity.class).getWindow().getDecorView();
        assertEquals("alice的红包", text(sent, R.id.tv_money_sender));
        assertEquals("恭喜发财", text(sent, R.id.tv_greeting));
        assertEquals("红包金额1.00元，对方已领取", text(sent, R.id.tv_money_status));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.layout_item).getVisibility());
        assertEquals("bob", text(sent, R.id.tv_money_to_user));
        assertEquals("1.00元", text(sent, R.id.tv_item_money_amount));
        assertTrue(text(sent, R.id.tv_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The sender's own single packet offers no link to records.
        assertEquals(View.GONE, sent.findViewById(R.id.tv_check_records).getVisibility());

        // A receiver of an "avg" group packet sees this screen too, with the own share.
        String avg = send("alice", "g1", "avg", 2, "3.00");
        receive("bob", avg, "avg");
        assertEquals("detail", open("bob", avg, 2, "RECEIVE"));
        // 3.00 split evenly between two shares gives 1.50 each.
        assertEquals("1.50元", text(next(LMDetailActivity.class).getWindow().getDecorView(), R.id.tv_money_amount));

        assertEquals("detail", open("bob", id, 1, "RECEIVE"));
        LMDetailActivity received = next(LMDetailActivity.class);
        View view = received.getWindow().getDecorView();
        assertEquals("1.00元", text(view, R.id.tv_money_amount));
        // The receiver's detail links to that receiver's records, with the user passed as
        // user_name.
        click(view.findViewById(R.id.tv_check_records));
        Intent records = shadowOf(received).getNextStartedActivity();
        assertEquals(LMRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("bob", records.getStringExtra("user_name"));
    }

    @Test
    public void groupDetailLoadsSecondPageAndLinksToRecords() throws Exception {
        // Thirteen shares, one more than the 12 receiver rows that open asks for in a page, so a
        // second page is needed.
        String id = send("alice", "g1", "rand", 13, "13.00");
        // Receivers take shares in order u1 to u13, and the rows are checked in that order.
        for (int i = 1; i <= 13; i++) receive("u" + i, id, "rand");
        assertEquals("detail", open("u13", id, 2, "RECEIVE"));
        LMDetailActivity detail = next(LMDetailActivity.class);
        ListView rows = rows(detail);
        // First page: the header plus 12 receiver rows.
        assertEquals(13, rows.getCount());
        View header = row(rows, 0);
        assertEquals("alice的红包", text(header, R.id.tv_money_sender));
        // u13 received nothing else, so the balance is exactly u13's share.
        assertEquals("￥" + standIn.balance("u13"), text(header, R.id.tv_money_amount));
        // The header ends with the seconds it took for all shares to be taken.
        assertTrue(text(header, R.id.tv_money_status).matches("13个红包，\\d+秒被抢光"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_group_random).getVisibility());
        assertEquals("u1", text(row(rows, 1), R.id.tv_money_to_user));
        assertEquals(standIn.balance("u1") + "元", text(row(rows, 1), R.id.tv_item_money_amount));
        assertTrue(text(row(rows, 1), R.id.tv_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.money_detail_list);
        // Offline the page is not asked for, and once back online it is.
        ConnectivityManager manager = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the next page must not be asked for; the toast proves the screen
        // tried and held back.
        shadowOf(manager).setActiveNetworkInfo(null);
        TestHost.waitFor(() -> {
            list.scrollBy(0, 500);
            idle();
            return detail.getString(R.string.no_network_conected).equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(13, rows.getCount());
        shadowOf(manager).setActiveNetworkInfo(online);
        TestHost.waitFor(() -> {
            // Scrolling up a little first lets the next scroll move the list again when it already
            // sits at the bottom, so each pass starts a new scroll.
            list.scrollBy(0, -100);
            list.scrollBy(0, 500);
            idle();
            // Second page: u13's row and the footer take the count from 13 to 15.
            return rows.getCount() == 15;
        });
        assertEquals("u13", text(row(rows, 13), R.id.tv_money_to_user));
        int best = 0;
        for (int i = 1; i <= 13; i++) {
            if (row(rows, i).findViewById(R.id.tv_best_icon).getVisibility() == View.VISIBLE) best++;
        }
        // Exactly one of the thirteen receiver rows is marked as the best share.
        assertEquals(1, best);

        // The footer after the last page opens the user's records.
        TestHost.waitFor(() -> {
            list.scrollBy(0, 500);
            // Unlike idle(), idleFor also moves the looper clock forward, so scroll work posted
            // with a delay runs on each pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.getLastVisiblePosition() == 14;
        });
        // ListView children are only the rows on screen, so the footer's child index is its
        // position minus the first visible one.
        TextView footer = (TextView) rows.getChildAt(14 - rows.getFirstVisiblePosition());
        assertEquals("查看我的红包记录", footer.getText().toString());
        float x = footer.getWidth() / 2f;
        // The touch goes to the RecyclerView, so y adds the inner ListView's top to the footer's
        // top within it, reaching the footer's center.
        float y = rows.getTop() + footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point make a tap on the footer.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent records = shadowOf(detail).getNextStartedActivity();
        assertEquals(LMRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("u13", records.getStringExtra("user_name"));
    }

    /**
     * What a host does when the user taps a packet: OpenMoneyPresenter, then the open dialog or
     * LMDetailActivity with the extras the detail screen reads. Returns the path taken.
     */
    private String open(String user, String id, int chatType, String direct) throws Exception {
        // Opening is always done by the signed-in user, so the presenter's requests carry that
        // user's token.
        TestHost.signIn(user);
        MoneyInfo info = new MoneyInfo();
        info.moneyID = id;
        info.chatType = chatType;
        info.moneyMsgDirect = direct;
        // toNickName holds the user who opens the packet, so the presenter can tell whether that
        // user already holds a share.
        info.toNickName = user;
        final String[] path = new String[1];
        new OpenMoneyPresenter(host, info, new OpenMoneyCallback() {
            @Override
            public void openMoneyDialog(MoneyInfo head) {
                // The dialog reports receive results to ack through a recorder proxy, so the tests
                // can read what the host was told.
                OpenMoneyDialog.newInstance(head, recorder(LMCallback.class, ack)).show(host.getSupportFragmentManager(), "open");
                path[0] = "dialog";
            }

            @Override
            public void showMoneyDetail(HashMap<String, Object> map, int chat, String direct, String nickName,
                                        String avatar, String type) {
                // These are the extras the detail screen reads; RecordsTest passes user_name and
                // user_to_avatar in the same way.
                host.startActivity(new Intent(host, LMDetailActivity.class).putExtra("money_detail_info", map)
                        .putExtra("chat_type", chat).putExtra("message_direct", direct)
                        .putExtra("to_user_id", nickName).putExtra("user_to_avatar", avatar)
                        .putExtra("group_money_type", type));
                path[0] = "detail";
            }

            @Override
            public void onError(String code, String errorMsg) {
                // An error's code becomes the path, which is how the missing-packet check reads
                // "3006".
                path[0] = code;
            }
        }).openMoney(id, 0, 12);
        TestHost.waitFor(() -> path[0] != null);
        // show() only queues a transaction; this runs it so dialogFragment() finds the dialog at
        // once.
        host.getSupportFragmentManager().executePendingTransactions();
        // Runs posted work so a started activity is recorded and the dialog's views are laid out
        // before the caller reads them.
        idle();
        return path[0];
    }

    /** Signs the sender in and sends through SendMoneyPresenter (seeded change, no pay password). */
    private String send(String from, String to, String type, int count, String amount) throws Exception {
        // A seeded balance pays for any packet the tests send, with no pay password involved.
        standIn.setBalance(from, "100.00");
        TestHost.signIn(from);
        MoneyInfo info = new MoneyInfo();
        info.fromNickName = from;
        info.moneyAmount = amount;
        info.moneyGreeting = "恭喜发财";
        // An empty type means a single packet (chat type 1); "avg" or "rand" means a group packet
        // (chat type 2).
        info.chatType = type.isEmpty() ? 1 : 2;
        info.toUserId = to;
        // The recipient is set in both fields, and the chat type decides which one applies.
        info.toGroupId = to;
        info.totalCount = count;
        info.groupMoneyType = type;
        String[] result = new String[1];
        new SendMoneyPresenter(host, recorder(SendMoneyCallback.class, result), 0).sendMoney(info);
        TestHost.waitFor(() -> result[0] != null);
        // A successful send calls sendMoneyToChat with an id starting "hb", which the recorder
        // puts after the method name.
        assertTrue(result[0], result[0].startsWith("sendMoneyToChat hb"));
        // Everything after "sendMoneyToChat " is the packet id that later calls pass as moneyID.
        return result[0].substring("sendMoneyToChat ".length());
    }

    /** Signs the user in and receives the packet through ReceiveMoneyPresenter. */
    private void receive(String user, String id, String type) throws Exception {
        TestHost.signIn(user);
        MoneyInfo info = new MoneyInfo();
        info.moneyID = id;
        info.toNickName = user;
        info.groupMoneyType = type;
        String[] result = new String[1];
        new ReceiveMoneyPresenter(host, recorder(ReceiveMoneyCallback.class, result)).receiveMoney(info);
        TestHost.waitFor(() -> result[0] != null);
        // showReceiveMoney is the success callback; anything else means the receive failed.
        assertTrue(result[0], result[0].startsWith("showReceiveMoney"));
    }

    /** An SDK callback that notes the name and first argument of the method called. */
    private static <T> T recorder(Class<T> type, String[] result) {
        // A dynamic proxy implements every method of the callback interface, so whichever method
        // the SDK calls is the one recorded.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A method with no arguments gives a null args array and is recorded as its name plus
            // a space, e.g. "onSuccess ".
            result[0] = method.getName() + " " + (args == null ? "" : args[0]);
            return null;
        }));
    }

    /** Builds the activity the host was last asked to start. */
    private <T extends FragmentActivity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call moves on to the
        // next activity started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the host's intent, as
        // opening the screen would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private OpenMoneyDialog dialogFragment() {
        return (OpenMoneyDialog) host.getSupportFragmentManager().findFragmentByTag("open");
    }

    private View dialogView() {
        return dialogFragment().getView();
    }

    /** The group detail rows (the stand-in RecyclerView shows them in a ListView). */
    private static ListView rows(FragmentActivity detail) {
        // Runs pending work first so the detail list has added its ListView child.
        idle();
        return (ListView) ((ViewGroup) detail.findViewById(R.id.money_detail_list)).getChildAt(0);
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row, so positions off screen can be
        // read too.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A tap past the 500 ms double-tap guard. The guard keeps its last click from earlier tests while
     * the clock starts anew in each, so one guarded click is taken first.
     */
    private static void click(View view) {
        // isFastClick itself counts as a click, so each guarded call advances the clock by 500 ms
        // until the guard no longer blocks.
        while (ClickUtils.isFastClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Another 500 ms so the view's own guarded click is taken as a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // performClick returns true only when the view has a click listener, so this also proves
        // the view is clickable.
        assertTrue(view.performClick());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
