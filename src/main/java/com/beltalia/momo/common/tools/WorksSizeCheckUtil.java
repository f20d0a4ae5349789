/*
 * Keeps a button enabled only while every registered EditText holds non-blank text. One
 * TextWatcher is shared by all fields and reruns check after each edit. check sets the button
 * state and reports the result to a static listener.
 */
package com.beltalia.momo.common.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框都填了才让按钮可用: textChangeListener(按钮).addAllEditText(输入框...)，
 * 每次输入变化时按钮随之可用/不可用，并通知 setChangeListener 设的监听(true 为都已填写)
 */
public class WorksSizeCheckUtil {
    /**
     * Static, so one listener is shared by every TextChangeListener. Each one's checks reach
     * whichever listener was set last.
     */
    private static IEditTextChangeListener changeListener;

    public static void setChangeListener(IEditTextChangeListener listener) {
        changeListener = listener;
    }

    public static TextChangeListener textChangeListener(View button) {
        return new TextChangeListener(button);
    }

    public static class TextChangeListener {
        private final View button;
        /**
         * Starts empty, so a check with no fields finds nothing blank and enables the button.
         */
        private EditText[] editTexts = new EditText[0];

        TextChangeListener(View button) {
            this.button = button;
        }

        public TextChangeListener addAllEditText(EditText... editTexts) {
            // Replaces the set of fields that check reads. Watchers added in an earlier call stay
            // attached to their fields.
            this.editTexts = editTexts;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    check();
                }
            };
            for (EditText et : editTexts) et.addTextChangedListener(watcher);
            // Runs once right away, so the button state is correct before the user types anything.
            check();
            return this;
        }

        private void check() {
            boolean all = true;
            for (EditText et : editTexts) {
                // Trimming makes whitespace-only text count as empty. For "a" and "  " the result
                // is false. The loop stops at the first blank field.
                if (et.getText().toString().trim().isEmpty()) {
                    all = false;
                    break;
                }
            }
            button.setEnabled(all);
            if (changeListener != null) changeListener.textChange(all);
        }
    }
}
