package com.easemob.luckymoneyui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.easemob.luckymoneyui.utils.PhoneUtils;

/**
 * Watches the phone field and shows the number grouped 3-4-4 ("138 0000 0000").
 */
public abstract class PhoneNumberWatcher implements TextWatcher {

    private final EditText editText;
    private boolean formatting;

    public PhoneNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Called after every change of the number.
     */
    public abstract void onPhoneNumberChanged();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The grouped text set below comes back here; it is already formatted.
        if (formatting) {
            return;
        }
        // Spaces are stripped before regrouping, so the user's own spaces never pile up.
        String formatted = PhoneUtils.formatPhoneNumber(s.toString().replace(" ", ""));
        if (!formatted.equals(s.toString())) {
            formatting = true;
            editText.setText(formatted);
            // After a reformat the cursor goes to the end.
            editText.setSelection(editText.getText().length());
            formatting = false;
        }
        // Runs once per user change, including when no reformat was needed.
        onPhoneNumberChanged();
    }
}
