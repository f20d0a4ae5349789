// Stand-in for VerificationCodeView (com.jyn.vcview.VerificationCodeView): a digits-only text field
// for a code of android:maxLength digits (4 when not set); it reports each change and, once all
// digits are in, the complete code.
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class VerificationCodeView extends AppCompatEditText {
    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private int length = 4;
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean limited = false;
        for (InputFilter f : getFilters()) {
            if (f instanceof InputFilter.LengthFilter) {
                // This stub takes the code length from android:maxLength. The VerificationCodeView
                // library reads it from its own vcv_et_number attribute and draws one box per
                // digit.
                length = ((InputFilter.LengthFilter) f).getMax();
                limited = true;
            }
        }
        if (!limited) setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String code = s.toString();
                listener.onTextChange(VerificationCodeView.this, code);
                if (code.length() == length) listener.onComplete(VerificationCodeView.this, code);
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** Clears the code. */
    public void setEmpty() {
        setText("");
    }
}
