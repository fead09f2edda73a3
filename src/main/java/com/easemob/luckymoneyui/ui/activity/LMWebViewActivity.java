/*
 * Shows one of a fixed set of web pages chosen by the "webview_from" code. The page loads with the
 * request headers from HeaderUtil when the network is available; otherwise a network error view is
 * shown. The WebClient keeps each navigation it intercepts inside the WebView and sends the
 * headers only to links whose host and scheme match the starting page. On a load error it shows
 * the error view and writes an error log through FileUtil. Back walks the WebView history before
 * leaving, while the right text closes the screen at once.
 */
package com.easemob.luckymoneyui.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.easemob.luckymoneysdk.bean.ErrorLogBean;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.HeaderUtil;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.LMTitleBar;

import java.util.HashMap;
import java.util.Map;

public class LMWebViewActivity extends MoneyBaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Page code from the intent, 0 when absent; only 1003, 1006, 1008 and 1009 select a page.
     */
    private int from;
    /**
     * Starting page. It stays null for other codes, so nothing is loaded and isSameOrigin returns
     * false for every link.
     */
    private String url;

    /**
     * Replaced in initViews with the headers from HeaderUtil; used for the first load, for retries
     * and for same-origin links.
     */
    private Map<String, String> headers = new HashMap<>();

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        from = getIntent().getIntExtra("webview_from", 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.lm_activity_webview;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.target_layout);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.yzh_web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setRightTextLayoutVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for the loaded pages, and zoom is off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebClient());
        // Headers are fetched once here, and every later load reuses this map.
        headers = HeaderUtil.getInstance().getRequestHeader();
        if(from == 1003) {
            //常见问题
            titleBar.setTitle(getString(R.string.title_common_problem));
            url = "https://rpv2.redpacket.example/app/qa";
        }else if(from == 1006) {
            //零钱明细
            titleBar.setTitle(getString(R.string.change_detail));
            url = "https://rpv2.redpacket.example/app/bills";
        }else if(from == 1008) {
            titleBar.setTitle(getString(R.string.title_factory_agreement));
            url = "https://rpv2.redpacket.example/app/register/agreement";
        }else if(from == 1009) {
            titleBar.setTitle(getString(R.string.title_amount_agreement));
            url = "https://rpv2.redpacket.example/app/insurance/agreement";
        }
        // Loads only when a page was chosen; without a network, the error view with its retry
        // action is shown instead.
        if(!TextUtils.isEmpty(url)) {
            if(NetStateUtils.isNetworkAvailable(this)) {
                webView.loadUrl(url, headers);
            }else {
                showNetworkError();
            }
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightTextLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
    }

    public void showNetworkError() {
        // Retry checks the network again. If it is up, the progress bar is shown and the starting
        // page is reloaded with headers; otherwise a toast says there is no connection.
        toggleNetworkError(true, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetStateUtils.isNetworkAvailable(LMWebViewActivity.this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    webView.loadUrl(url, headers);
                }else {
                    showToast(getString(R.string.error_not_net_connect));
                }
            }
        });
    }

    @Override
    protected void onNetworkConnected(NetStateUtils.NetType netType) {

    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isOverrideTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return null;
    }

    private boolean isSameOrigin(String target) {
        // An empty starting page or target counts as a different origin.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri dest = Uri.parse(target);
        // Host and scheme must both match, ignoring case, while port and path are not compared. So
        // an http link to the same host counts as a different origin from an https starting page
        // and gets no headers.
        return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the screen only when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page clears any error view and hides the progress bar that a retry showed.
            restoreLoadingView();
            if(progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after an explicit load keeps the link inside this WebView, with the
            // headers added only for same-origin links.
            if (isSameOrigin(url)) {
                view.loadUrl(url, headers);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showNetworkError();
            // The log entry holds the activity's starting page, the current time in milliseconds
            // and the error's text.
            ErrorLogBean bean = FileUtil.getInstance().createObject("rp.error.webview", url, String.valueOf(System.currentTimeMillis()), error.toString());
            FileUtil.getInstance().writeObjectToFile(bean);
        }
    }

}
