/*
 * Runs one JUnit test under Robolectric that drives the example host through a full flow: sign-in,
 * a group send paid without a password, opening the packet, then the wallet and the records.
 * Robolectric does not launch started activities, so each screen is built by hand from the chat's
 * next started intent, and the send result is passed back with receiveResult. After each step,
 * show lays out and draws the window, saves it as a numbered PNG and prints its visible texts.
 * texts and collect turn a view tree into one line, and the waits also use them.
 */
package com.easemob.luckymoneyui.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneystub.RemoteStandIn;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.activity.LMDetailActivity;
import com.easemob.luckymoneyui.ui.activity.LMMoneyActivity;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host under Robolectric against the stand-in servers (mvn -B test -Pexample):
 * signs in, sends a group packet, opens and takes it, and shows the wallet and the records. For each screen
 * it prints the visible texts and saves a PNG under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExampleRun {

    /**
     * Counts saved screens; it is raised before each file name is built, so files sort in run
     * order: 1-chat.png, 2-send-single.png, and so on.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        // The phone and the servers: phone-state permission, a device id, the stand-in with change
        RemoteStandIn standIn = RemoteStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        // Gives the user a change balance of 100.00, enough for the 10 paid in the group send
        // below.
        standIn.setBalance(ExampleActivity.USER_ID, "100.00");

        // setup() runs create, start and resume, so the token request from onCreate starts here.
        final ExampleActivity chat = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Waits until the status no longer shows the pending text, whether the token call
        // succeeded or failed.
        TestHost.waitFor(() -> !chat.statusView.getText().toString().endsWith("获取中"));
        show("chat", chat.getWindow().getDecorView());

        // The single-chat send screen is only drawn, never submitted, but opening it still takes
        // its intent off the started-activity queue.
        show("send-single", open(chat, "发红包(单聊)", LMMoneyActivity.class).getWindow().getDecorView());

        // A group packet of 3 shares worth 10 in total.
        final LMMoneyActivity send = open(chat, "发红包(群聊)", LMMoneyActivity.class);
        ((EditText) send.findViewById(R.id.et_money_count)).setText("3");
        ((EditText) send.findViewById(R.id.et_money_amount)).setText("10");
        show("send-group", send.getWindow().getDecorView());
        // The pay dialog appears later, so dialog() waits for its tag.
        send.findViewById(R.id.btn_group_put_money).performClick();
        DialogFragment pay = dialog(send, "noPwdPayDialog");
        show("pay", pay.getDialog().getWindow().getDecorView());
        pay.getDialog().findViewById(R.id.btn_pay_no_pwd).performClick();
        // The send screen finishes itself after a successful payment, which sets its result.
        TestHost.waitFor(send::isFinishing);
        // Passing the send screen's own start intent lets Robolectric match it to the recorded
        // request code (2), so onActivityResult stores the chat type 2 with the new id.
        shadowOf(chat).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        show("chat-sent", chat.getWindow().getDecorView());

        // Depends on moneyId having been set by the result delivered just above.
        click(chat, "拆红包");
        DialogFragment open = dialog(chat, "openMoneyDialog");
        show("open", open.getDialog().getWindow().getDecorView());
        // A user takes a moment before tapping "開" (taps within 500 ms count as double taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        open.getDialog().findViewById(R.id.btn_open_money).performClick();
        // The detail screen is started through showMoneyDetail once the open call returns, so the
        // test polls for the started intent.
        TestHost.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent detail = shadowOf(chat).getNextStartedActivity();
        show("detail", Robolectric.buildActivity(LMDetailActivity.class, detail).setup().get().getWindow().getDecorView());

        final LMChangeActivity wallet = open(chat, "零钱", LMChangeActivity.class);
        // The balance is loaded asynchronously; a text containing "￥" means it has arrived.
        TestHost.waitFor(() -> texts(wallet.getWindow().getDecorView()).contains("￥"));
        show("wallet", wallet.getWindow().getDecorView());

        final LMRecordActivity records = open(chat, "红包记录", LMRecordActivity.class);
        // Waits until the records summary text has loaded before drawing.
        TestHost.waitFor(() -> texts(records.getWindow().getDecorView()).contains("共收到"));
        show("records", records.getWindow().getDecorView());
        standIn.stop();
    }

    /** Clicks the chat screen's button and builds the screen it started. */
    private static <T extends Activity> T open(Activity chat, String button, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each click is matched with
        // exactly one screen.
        click(chat, button);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity chat, String button) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the label, in tree order; statusView comes before the
        // buttons, so a status text containing a label would be found first.
        chat.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static DialogFragment dialog(final FragmentActivity activity, final String tag) throws Exception {
        // Dialogs are shown after asynchronous work, so this polls until the fragment manager
        // holds the tag.
        TestHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Prints the screen's visible texts on one line and saves it as target/example/n-name.png. */
    private void show(String name, View root) throws Exception {
        // Runs pending main-thread work first, so the drawing includes the latest text changes.
        shadowOf(Looper.getMainLooper()).idle();
        // A root that has never been laid out falls back to 1080x1920, the 360x640 dp screen of
        // the config at xxhdpi (3x).
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/example: beside test-classes/robolectric.properties, so -Dbuild.dir moves it too
        File dir = new File(new File(ExampleRun.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile(), "example");
        dir.mkdirs();
        // For example, the third call with the name "send-group" writes 3-send-group.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + shots + " " + name + "] " + texts(root));
    }

    private static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            TextView tv = (TextView) view;
            // An empty EditText contributes its hint instead; every other TextView contributes its
            // text, even when empty.
            CharSequence text = tv.getText().length() > 0 || !(view instanceof EditText) ? tv.getText() : tv.getHint();
            // Blank entries are dropped, so the joined line has no empty parts between the
            // separators.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        // Recursion is depth-first in child order, so texts come out in the same order as the
        // layout tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
