package ir.torrafen.itaxi.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a field and moves the focus to the next one as soon as the field holds length
 * characters, e.g. from one four-digit group of an account number to the next.
 */
public class HopperTextWatcher implements TextWatcher {

    private EditText next;
    private int length;

    public HopperTextWatcher(EditText next, int length) {
        this.next = next;
        this.length = length;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= length)
            next.requestFocus();
    }
}
