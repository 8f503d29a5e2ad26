// Stand-in for the VerifyCodeView library (com.github.irvingryan), written for this project. It
// holds one numeric EditText (child 0) and returns what was typed from getText().
package com.github.irvingryan;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * OTP entry: a single-line number field of up to 6 digits.
 */
public class VerifyCodeView extends FrameLayout {

    private static final int MAX_LENGTH = 6;

    private EditText editText;

    public VerifyCodeView(Context context) {
        super(context);
        init(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        addView(editText, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The digits typed so far, "" when none. */
    public String getText() {
        return editText.getText().toString();
    }
}
