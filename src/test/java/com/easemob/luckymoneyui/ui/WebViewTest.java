/*
 * Checks LMWebViewActivity under Robolectric: the URL and title that each webview_from code loads,
 * the headers sent with each load, how its WebViewClient treats links to the same or another host,
 * the back and close controls, and the error view shown offline or on a load error. Each test
 * calls TestHost.start() first; open builds the activity through setup with the code as its extra,
 * and web returns the page's ShadowWebView, which records the last URL, headers and goBack calls
 * instead of loading anything.
 */
package com.easemob.luckymoneyui.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.TestHost;
import com.easemob.luckymoneyui.ui.activity.LMWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * setup runs create, start and resume, so the page load has been requested by the time this
     * returns.
     */
    private static LMWebViewActivity open(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LMWebViewActivity.class).putExtra("webview_from", from);
        return Robolectric.buildActivity(LMWebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(LMWebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.yzh_web_view));
    }

    @Test
    public void eachCodeLoadsItsPageWithTheHeadersThenBackAndCloseLeave() {
        TestHost.start();
        // Each row is a code, the path loaded under the server's base URL, and the title shown.
        String[][] pages = {{"1003", "/app/qa", "常见问题"}, {"1006", "/app/bills", "零钱明细"},
                {"1008", "/app/register/agreement", "用户服务协议"}, {"1009", "/app/insurance/agreement", "支付额度保障服务协议"}};
        // Keeps the last opened activity for the link and back checks below.
        LMWebViewActivity activity = null;
        for (String[] page : pages) {
            activity = open(Integer.parseInt(page[0]));
            assertEquals("https://rpv2.redpacket.example" + page[1], web(activity).getLastLoadedUrl());
            assertEquals(page[2], ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
            Map<String, String> headers = web(activity).getLastAdditionalHttpHeaders();
            // The token and request id only need to be present; device-id and version have fixed
            // values.
            assertTrue(headers.containsKey("x-auth-token") && headers.containsKey("request-id"));
            assertEquals("device-1", headers.get("device-id"));
            assertEquals("android_rp_2.0.0", headers.get("version"));
        }
        // A link on the same host keeps the headers and stays in the page; another host gets none.
        WebView webView = (WebView) activity.findViewById(R.id.yzh_web_view);
        ShadowWebView shadow = shadowOf(webView);
        // Both links return true because the client loads the URL itself instead of leaving it to
        // the WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://rpv2.redpacket.example/app/qa"));
        assertEquals("https://rpv2.redpacket.example/app/qa", shadow.getLastLoadedUrl());
        assertEquals("device-1", shadow.getLastAdditionalHttpHeaders().get("device-id"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertEquals("https://other.example/page", shadow.getLastLoadedUrl());
        // A link to another host is loaded without the extra headers.
        assertNull(shadow.getLastAdditionalHttpHeaders());
        // Back walks the history first, then leaves; the right text closes at once.
        shadow.pushEntryToHistory("https://rpv2.redpacket.example/app/insurance/agreement");
        shadow.pushEntryToHistory("https://rpv2.redpacket.example/app/qa");
        activity.findViewById(R.id.title_left_layout).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.title_left_layout).performClick();
        assertTrue(activity.isFinishing());
        // A separate activity, since the first one is already finishing.
        LMWebViewActivity other = open(1003);
        other.findViewById(R.id.title_right_text_layout).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void unknownCodeLeavesABlankPage() {
        TestHost.start();
        // 1004 is not among the codes above: nothing is loaded and no error view is shown.
        LMWebViewActivity activity = open(1004);
        assertNull(web(activity).getLastLoadedUrl());
        assertNull(activity.findViewById(R.id.btn_error_retry));
    }

    @Test
    public void offlineOrLoadErrorShowsTheErrorViewWithRetryAndLogsIt() {
        TestHost.start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the activity treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        LMWebViewActivity activity = open(1003);
        activity.findViewById(R.id.btn_error_retry).performClick();
        // Retry while still offline only shows the no-network toast.
        assertEquals(activity.getString(R.string.error_not_net_connect), ShadowToast.getTextOfLatestToast());

        // Offline nothing is loaded, also on retry. Back online, retry loads the page and the page
        // start takes the error view away (the WebView is out of the layout under the error view).
        WebView webView = ReflectionHelpers.getField(activity, "webView");
        assertNull(shadowOf(webView).getLastLoadedUrl());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.btn_error_retry).performClick();
        assertEquals("https://rpv2.redpacket.example/app/qa", shadowOf(webView).getLastLoadedUrl());
        // Calls the client directly to stand for the page beginning to load.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://rpv2.redpacket.example/app/qa", null);
        assertNull(activity.findViewById(R.id.btn_error_retry));

        // A load error brings the error view back and writes "rp.error.webview" to the error log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.getInstance().deleteFile();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertTrue(activity.findViewById(R.id.btn_error_retry).isShown());
        ArrayList<ErrorLogBean> logged = FileUtil.getInstance().getFileToArray();
        assertEquals(1, logged.size());
        assertEquals("rp.error.webview", logged.get(0).getName());
        assertEquals("https://rpv2.redpacket.example/app/qa", logged.get(0).getUrl());
    }
}
