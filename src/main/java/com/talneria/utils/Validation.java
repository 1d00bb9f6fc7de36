package com.talneria.utils;

import android.util.Patterns;
import android.widget.EditText;

public class Validation {

    // True for a valid email; an empty field is accepted only when it is not required.
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            if (required) {
                editText.setError("Required");
            }
            return !required;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            editText.setError("Invalid email");
            return false;
        }
        return true;
    }
}
