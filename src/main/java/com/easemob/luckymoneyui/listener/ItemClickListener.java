/*
 * Uses a GestureDetector to report a single tap on a RecyclerView row as onItemClick with the row
 * view and its adapter position; other touches pass through to the list.
 */
package com.easemob.luckymoneyui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.luckymoneyui.android.support.v7.widget.RecyclerView;

/**
 * Turns a single tap on a RecyclerView row into onItemClick(row, adapter position).
 */
public class ItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public ItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Only the tap-up callback returns true, so the detector reports true for the up event of
        // a single tap and false for down, scroll and fling events.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // The position comes from the adapter and can be RecyclerView.NO_POSITION (-1) for a
            // row being removed.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // Returning true intercepts the gesture, so the tapped row itself does not also get
            // the event.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
