package com.easemob.luckymoneyui.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;

/**
 * Puts the loading or network-error view in place of a target view, in the target's parent and
 * with its layout params, and puts the target back on restore. Used by the base activity,
 * fragment and dialog.
 */
public class LoadingViewHelper {

    private final View targetView;
    /**
     * Non-null only while an overlay stands in the target's place.
     */
    private View overlayView;

    public LoadingViewHelper(View targetView) {
        this.targetView = targetView;
    }

    public void showLoading() {
        showOverlay(inflate(R.layout.lm_loading_view));
    }

    /**
     * An empty message keeps the error layout's own text. The retry listener gets the button
     * clicks; the error view stays until restore or the next overlay.
     */
    public void showNetworkError(String msg, View.OnClickListener retryListener) {
        View errorView = inflate(R.layout.lm_network_error_view);
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) errorView.findViewById(R.id.tv_error_msg)).setText(msg);
        }
        errorView.findViewById(R.id.btn_error_retry).setOnClickListener(retryListener);
        showOverlay(errorView);
    }

    /**
     * Removes the overlay, if any, and shows the target again.
     */
    public void restore() {
        if (overlayView == null) {
            return;
        }
        // If the overlay was detached elsewhere, there is nothing to swap back; it is only
        // forgotten.
        ViewGroup parent = (ViewGroup) overlayView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(overlayView);
            parent.removeViewAt(index);
            // The target goes back at the overlay's index with its own layout params, so sibling
            // order is kept.
            parent.addView(targetView, index, targetView.getLayoutParams());
        }
        overlayView = null;
    }

    private View inflate(int layoutId) {
        // No root, so the view gets its layout params from the target when it is added.
        return LayoutInflater.from(targetView.getContext()).inflate(layoutId, null, false);
    }

    private void showOverlay(View view) {
        // Removes any earlier overlay first, so there is at most one, and the target is back in
        // its parent before it is looked up.
        restore();
        // A target without a parent (not in a layout) cannot be swapped, so nothing is shown.
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(targetView);
        parent.removeViewAt(index);
        parent.addView(view, index, targetView.getLayoutParams());
        overlayView = view;
    }
}
