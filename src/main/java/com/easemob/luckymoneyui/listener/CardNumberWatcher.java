package com.easemob.luckymoneyui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the bank card field: shows the number in groups of 4 digits ("6225 8888 1234 5678"),
 * asks for the card BIN once 6 digits are in, and asks to clear the bank name below that.
 */
public abstract class CardNumberWatcher implements TextWatcher {

    /**
     * Set by the owner once the BIN lookup knows the card; cardLength is then its exact length.
     */
    public boolean cardBinRecognized;
    /**
     * Digits a full card number has; 19 until the BIN lookup tells otherwise.
     */
    public int cardLength = 19;

    private final EditText editText;
    private boolean formatting;
    /**
     * "" means no prefix was queried, so the first 6 digits always trigger a query.
     */
    private String queriedPrefix = "";

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Called once for each new 6-digit prefix, with the digits entered so far.
     */
    public abstract void onQueryCardBin(String cardNo);

    /**
     * Called while the number has at least 16 digits; fullLength is true when it has all cardLength
     * digits, so input can move on to the next field.
     */
    public abstract void onInputComplete(boolean fullLength);

    /**
     * Called while the number has fewer than 6 digits.
     */
    public abstract void onClearBankName();

    /**
     * Called after every change of the number.
     */
    public abstract void onCardNumberChanged();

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
        // Only spaces are stripped; any other character stays and is grouped like a digit.
        String digits = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Example: 16 digits give "6225 8888 1234 5678", 19 characters with 3 spaces.
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // The text is set only when it differs, so a well-formed edit keeps its cursor.
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            editText.setText(grouped);
            // After a reformat the cursor goes to the end, even for an edit in the middle.
            editText.setSelection(editText.getText().length());
            formatting = false;
        }

        if (digits.length() >= 6) {
            String prefix = digits.substring(0, 6);
            // Later digits do not requery; changing any of the first six does, and dropping below
            // 6 resets it.
            if (!prefix.equals(queriedPrefix)) {
                queriedPrefix = prefix;
                // Gets all digits entered, not just the 6-digit prefix.
                onQueryCardBin(digits);
            }
        } else {
            queriedPrefix = "";
            onClearBankName();
        }
        if (digits.length() >= 16) {
            // With cardLength 19: 16 to 18 digits give false, 19 gives true, and more than 19 give
            // false.
            onInputComplete(digits.length() == cardLength);
        }
        // The callbacks run once per user change; the reformat pass returns early above.
        onCardNumberChanged();
    }
}
