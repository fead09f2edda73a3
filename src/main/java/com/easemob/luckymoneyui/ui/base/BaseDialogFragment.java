package com.easemob.luckymoneyui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.luckymoneyui.base.LoadingViewHelper;

import java.text.DecimalFormat;

/**
 * Base of the lucky-money dialogs. Dialogs that do not create their own view give getLayoutId()
 * and get initViews(view, savedInstanceState) from onViewCreated.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;
    private LoadingViewHelper loadingViewHelper;

    /**
     * This support library calls only onAttach(Activity), so it is passed on to onAttach(Context).
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttach((Context) activity);
    }

    /**
     * This is not an override here; it is reached from onAttach(Activity), which has already
     * called super. The stored context serves showToast and hideSoftKeyboard, so those need an
     * attached dialog.
     */
    public void onAttach(Context context) {
        this.context = context;
    }

    /**
     * The dialogs draw their own title, so the window has none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no view returned, onViewCreated is not called, so initViews never runs for such a
        // dialog.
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

    /**
     * The layout the base inflates; 0 when the dialog creates its view itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    /**
     * The view that the loading view replaces; may be null. Read only once the view exists.
     */
    protected View getTargetLayout() {
        return null;
    }

    protected void hideSoftKeyboard() {
        if (getView() != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Shows the loading view in place of the target; without a target nothing is shown.
     */
    protected void showLoading() {
        LoadingViewHelper helper = getLoadingViewHelper();
        if (helper != null) {
            helper.showLoading();
        }
    }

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
     * The activity's fragment manager, for showing further dialogs.
     */
    protected FragmentManager getSupportFragmentManager() {
        // getActivity() is null before attach and after detach, so call this only while attached.
        return getActivity().getSupportFragmentManager();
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
