package com.easemob.luckymoneyui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.luckymoneyui.ActivityCollector;
import com.easemob.luckymoneyui.netstatus.NetStateListener;
import com.easemob.luckymoneyui.netstatus.NetStateReceiver;
import com.easemob.luckymoneyui.netstatus.NetStateUtils;

/**
 * Base of the lucky-money screens. onCreate reads the intent extras, sets the content layout and
 * then calls initViews; network changes arrive in onNetworkConnected/onNetworkDisconnected.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Enter animation of a screen, used only when isOverrideTransition() is true.
     */
    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    protected Context context;
    private NetStateListener netStateListener;
    private LoadingViewHelper loadingViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so readIntentExtras and initViews can already use context.
        context = this;
        // Paired with removeActivity in onDestroy.
        ActivityCollector.getInstance().addActivity(this);
        // A null mode means no override even when isOverrideTransition() is true.
        if (isOverrideTransition() && getTransitionMode() != null) {
            // The framework has only a horizontal slide and a fade; the other modes fade.
            if (getTransitionMode() == TransitionMode.LEFT || getTransitionMode() == TransitionMode.RIGHT) {
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        // The order matters: extras first, then the layout, then initViews, which can find views
        // and use the extras read before.
        readIntentExtras(savedInstanceState);
        setContentView(getContentLayoutId());
        initViews(savedInstanceState);

        // Registered only after initViews, so network callbacks find the views already set up.
        netStateListener = new NetStateListener() {
            @Override
            public void onConnected(NetStateUtils.NetType netType) {
                onNetworkConnected(netType);
            }

            @Override
            public void onDisconnected() {
                onNetworkDisconnected();
            }
        };
        // The receiver itself is declared in the manifest; each screen adds its listener.
        NetStateReceiver.addListener(netStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate; without it a destroyed screen would still get
        // network callbacks.
        NetStateReceiver.removeListener(netStateListener);
        ActivityCollector.getInstance().removeActivity(this);
    }

    /**
     * Called before the content view is set; subclasses read getIntent() here.
     */
    protected abstract void readIntentExtras(Bundle savedInstanceState);

    protected abstract int getContentLayoutId();

    /**
     * The view that the loading and network-error views replace; may be null.
     */
    protected abstract View getLoadingTargetView();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void onNetworkConnected(NetStateUtils.NetType netType);

    protected abstract void onNetworkDisconnected();

    /**
     * No event bus is bundled, so nothing is bound whatever this returns.
     */
    protected abstract boolean isBindEventBus();

    protected abstract boolean isOverrideTransition();

    protected abstract TransitionMode getTransitionMode();

    protected void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token works whichever view holds focus.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows (or with show false removes) the network-error view in place of getLoadingTargetView();
     * retryListener gets the retry button's clicks. Nothing happens without a target.
     */
    protected void toggleNetworkError(boolean show, String msg, View.OnClickListener retryListener) {
        LoadingViewHelper helper = getLoadingViewHelper();
        if (helper == null) {
            return;
        }
        if (show) {
            helper.showNetworkError(msg, retryListener);
        } else {
            helper.restore();
        }
    }

    /**
     * Removes the loading or network-error view and shows the target again.
     */
    protected void restoreLoadingView() {
        LoadingViewHelper helper = getLoadingViewHelper();
        if (helper != null) {
            helper.restore();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Built on first use and then cached, with the first target kept. While getLoadingTargetView()
     * returns null, nothing is cached and the next call asks again.
     */
    private LoadingViewHelper getLoadingViewHelper() {
        if (loadingViewHelper == null) {
            View target = getLoadingTargetView();
            if (target != null) {
                loadingViewHelper = new LoadingViewHelper(target);
            }
        }
        return loadingViewHelper;
    }
}
