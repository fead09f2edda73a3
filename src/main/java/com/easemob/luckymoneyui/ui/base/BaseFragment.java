package com.easemob.luckymoneyui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.luckymoneyui.base.LoadingViewHelper;

import java.text.DecimalFormat;

/**
 * Base of the lucky-money fragments: inflates getLayoutId(), then calls initViews from
 * onViewCreated. The loading and network-error views replace getTargetLayout().
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    private LoadingViewHelper loadingViewHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the Activity overload is overridden. context stays null until attach, so showToast
        // and hideSoftKeyboard need an attached fragment.
        context = activity;
    }

    /**
     * A layout id of 0 creates no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no view returned, onViewCreated is not called, so initViews never runs and the
        // loading helpers find no target.
        if (getLayoutId() == 0) {
            return null;
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view needs a new target.
        loadingViewHelper = null;
        initViews(view, savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * The view that the loading and network-error views replace; may be null. Read only once the
     * view exists.
     */
    protected abstract View getTargetLayout();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    /**
     * Shows the loading view in place of the target; without a target nothing is shown.
     */
    protected void showLoading() {
        LoadingViewHelper helper = getLoadingViewHelper();
        if (helper != null) {
            helper.showLoading();
        }
    }

    /**
     * Removes the loading or network-error view.
     */
    protected void hideLoading() {
        LoadingViewHelper helper = getLoadingViewHelper();
        if (helper != null) {
            helper.restore();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows (or with show false removes) the network-error view in place of the target;
     * retryListener gets the retry button's clicks. The next hideLoading removes it too.
     */
    protected void toggleNetworkError(boolean show, String msg, View.OnClickListener retryListener) {
        // This uses the same cached helper as showLoading. With show false it calls the same
        // restore as hideLoading.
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
     * The activity's fragment manager, for showing dialogs.
     */
    protected FragmentManager getSupportFragmentManager() {
        // getActivity() is null before attach and after detach, so call this only while attached.
        return getActivity().getSupportFragmentManager();
    }

    protected void hideSoftKeyboard() {
        // Without a view there is no window token, so nothing is hidden.
        if (getView() != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Two decimals, no grouping: 12.5 gives "12.50".
     */
    public String formatAmount(double amount) {
        // Separator symbols follow the default locale, and rounding uses DecimalFormat's default
        // half-even mode.
        return new DecimalFormat("###########0.00").format(amount);
    }

    /**
     * Built lazily because the target can only be found once the view exists. It is cached until
     * the next onViewCreated clears it. While the target is null nothing is cached, and the next
     * call asks again.
     */
    private LoadingViewHelper getLoadingViewHelper() {
        if (loadingViewHelper == null && getView() != null) {
            View target = getTargetLayout();
            if (target != null) {
                loadingViewHelper = new LoadingViewHelper(target);
            }
        }
        return loadingViewHelper;
    }
}
