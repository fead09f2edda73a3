/*
 * Composite title bar that inflates lm_title_bar into itself and keeps the left area, the title
 * text and the two right-hand areas in fields, so callers can later set their listeners, their
 * visibility and the title. The constructor reads titleText and rightText from the layout
 * attributes once. Only an attribute that is set replaces the inflated layout's own text. The
 * right text view is not kept in a field, so after construction only its container can be changed,
 * not its text.
 */
package com.easemob.luckymoneyui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;

/**
 * Title bar with a back area on the left, a title, and on the right either a help image or a
 * text. The layout attributes app:titleText and app:rightText give the initial texts.
 */
public class LMTitleBar extends LinearLayout {

    private View leftLayout;
    private TextView titleView;
    private View rightImageLayout;
    private View rightTextLayout;

    /**
     * This is the only constructor, so the bar is built with an AttributeSet. Because attachToRoot
     * is true, the inflated children are added straight to this LinearLayout before the
     * findViewById calls look them up.
     */
    public LMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lm_title_bar, this, true);
        leftLayout = findViewById(R.id.title_left_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        rightImageLayout = findViewById(R.id.title_right_image_layout);
        rightTextLayout = findViewById(R.id.title_right_text_layout);

        // Both strings are read before the TypedArray is recycled. A null string means the
        // attribute was absent, and the text from the inflated layout stays.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LMTitleBar);
        String title = array.getString(R.styleable.LMTitleBar_titleText);
        String rightText = array.getString(R.styleable.LMTitleBar_rightText);
        array.recycle();
        if (title != null) {
            titleView.setText(title);
        }
        if (rightText != null) {
            ((TextView) findViewById(R.id.title_right_tv)).setText(rightText);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * The value, such as View.VISIBLE or View.GONE, is passed through unchanged, as in the two
     * right-layout visibility setters.
     */
    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setRightImageLayoutClickListener(View.OnClickListener listener) {
        rightImageLayout.setOnClickListener(listener);
    }

    public void setRightImageLayoutVisibility(int visibility) {
        rightImageLayout.setVisibility(visibility);
    }

    public void setRightTextLayoutClickListener(View.OnClickListener listener) {
        rightTextLayout.setOnClickListener(listener);
    }

    public void setRightTextLayoutVisibility(int visibility) {
        rightTextLayout.setVisibility(visibility);
    }
}
