/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and rechecks this on every focus change and every edit. A tap released over the right
 * padding area, which includes the icon, empties the text. The resulting text change then hides
 * the icon again. The callback hears only real changes of visibility, which are tracked in
 * iconVisible.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its end while it has focus and text; a tap on the icon empties
 * it. Each change of the icon's visibility is reported to the InputCallBack.
 */
public class ClearEditText extends AppCompatEditText {

    public interface InputCallBack {
        void onClearIconVisibilityChanged(boolean visible);
    }

    private final Drawable clearIcon;
    private InputCallBack callBack;
    /**
     * This is the last visibility reported. setIconVisible compares against it, so repeated calls
     * with the same value don't notify again.
     */
    private boolean iconVisible;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is sized to the text size. Drawables passed to setCompoundDrawables need their
        // bounds set, or they are not shown.
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        clearIcon.setBounds(0, 0, size, size);
        setIconVisible(false);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                setIconVisible(hasFocus && length() > 0);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the new text length. With focus, typing the first character shows the icon
                // and deleting the last one hides it.
                setIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnInputCallBack(InputCallBack callBack) {
        this.callBack = callBack;
    }

    private void setIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Slots 0, 1 and 3 (left, top, bottom) are put back as they were, so only the right
        // drawable changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
        if (visible != iconVisible) {
            iconVisible = visible;
            if (callBack != null) {
                callBack.onClearIconVisibilityChanged(visible);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight covers the padding plus the right drawable and its padding. On a
        // 300 px wide field with 40 px of total right padding, any release past x = 260 clears the
        // text.
        if (iconVisible && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
