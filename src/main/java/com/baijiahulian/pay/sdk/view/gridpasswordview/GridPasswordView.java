/*
 * A six-digit password field drawn as boxes. Input filters keep the text to digits and six
 * characters. A TextWatcher reports each change, and the complete password, to the single
 * listener. onDraw paints cells and dots instead of the text. Changes made before a listener is
 * set are not reported, and clearPassword also reports an empty password through onChanged.
 */
package com.baijiahulian.pay.sdk.view.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Pay password input: six digit cells, each filled one shows a dot. The listener hears every change
 * and, once all six digits are in, the full password.
 */
public class GridPasswordView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onChanged(String psw);

        void onMaxLength(String psw);
    }

    private OnPasswordChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Filters run in order, each on the previous one's output. With 1234 typed, pasting a5b6
        // keeps a5 for the two free places, then the digit filter leaves 5.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder digits = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (Character.isDigit(source.charAt(i))) digits.append(source.charAt(i));
                }
                // Null accepts the input unchanged; otherwise only its digits go in.
                return digits.length() == end - start ? null : digits;
            }
        }});
        setCursorVisible(false);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener == null) return;
                String psw = s.toString();
                mListener.onChanged(psw);
                // Fires on exactly six characters, right after onChanged for the same text, so the
                // listener hears both.
                if (psw.length() == PASSWORD_LENGTH) mListener.onMaxLength(psw);
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    /**
     * super.onDraw is never called, so the typed text itself is never painted, only the cells.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The cells replace the text: grey borders, a dark dot for each digit entered.
        float cell = getWidth() / (float) PASSWORD_LENGTH;
        int length = getText().length();
        // With width 600 and height 100, each cell is 100 wide, and the dot sits at i*100+50 with
        // radius 12.5. Style and colour are reset each cell because the dot changes them.
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            // The bottom edge sits at height minus 1 so the stroke stays inside the view.
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight() - 1, mPaint);
            if (i < length) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawCircle(i * cell + cell / 2, getHeight() / 2f, Math.min(cell, getHeight()) / 8, mPaint);
            }
        }
    }
}
