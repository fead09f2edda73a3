// Stand-in for GridPasswordView of the GridPasswordView widget library, bundled into this
// package. Keeps only the members the UI calls.
package com.easemob.luckymoneyui.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit password grid: a transparent number EditText under six cells that show a dot per
 * typed digit, or the digit itself when the password is visible.
 */
public class GridPasswordView extends FrameLayout {

    /**
     * The length is fixed and attrs are not read here, unlike the library, whose length and look
     * come from XML attributes.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final EditText inputView;
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The cells are not clickable, so a tap goes through to the EditText below them.
        LinearLayout grid = new LinearLayout(context);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            grid.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                showPassword();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    private void showPassword() {
        String psw = inputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i >= psw.length()) {
                cells[i].setText("");
            } else {
                cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : "\u25cf");
            }
        }
    }

    /** Focus goes to the input, so typing starts in the grid. */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return inputView.requestFocus(direction, previouslyFocusedRect);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Empties the grid; the listener sees the empty text. */
    public void clearPassword() {
        inputView.setText("");
    }

    /** true shows the digits, false a dot per digit. */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showPassword();
    }

    /** Told about each change of the password and when all six digits are in. */
    public interface OnPasswordChangedListener {

        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
