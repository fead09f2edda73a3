package com.easemob.luckymoneyui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.easemob.luckymoneyui.R;

/**
 * Popup for choosing the sent or the received records. Clicks on tv_choose_send and
 * tv_choose_received go to the given listener; a touch outside closes it.
 */
public class RecordTypePopupWindow extends PopupWindow {

    public RecordTypePopupWindow(Context context, View.OnClickListener listener) {
        // Inflated with a null parent, so the root's own layout size is ignored and WRAP_CONTENT
        // sizes the popup. The last argument makes it focusable, so Back closes it.
        super(LayoutInflater.from(context).inflate(R.layout.lm_record_type_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.tv_choose_send).setOnClickListener(listener);
        getContentView().findViewById(R.id.tv_choose_received).setOnClickListener(listener);
        // This takes effect together with the background set below.
        setOutsideTouchable(true);
        // Before Android 6.0 a popup is closed by an outside touch only if it has a background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
