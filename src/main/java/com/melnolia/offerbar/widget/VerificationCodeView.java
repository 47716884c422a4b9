/*
 * A code entry box: a row of TextView cells shows the characters, while an EditText from the
 * inflated layout receives the actual typing. Each text change is split into single characters and
 * placed into the first empty cells, after which the EditText is emptied again; the delete key
 * clears the last filled cell instead. The cell with the focus background marks where the next
 * character goes, and the listener hears when the last cell fills and on each deletion.
 * setEtNumber rebuilds the cells for a new count.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class VerificationCodeView extends RelativeLayout {

    private LinearLayout container;

    private EditText editText;

    /**
     * Number of cells, which is also the EditText's maximum length.
     */
    private int etNumber;

    private int itemSize;

    private Drawable dividerDrawable;

    private float textSize;

    private int textColor;

    private Drawable focusBackground;

    private Drawable normalBackground;

    private TextView[] textViews;

    private CodeTextWatcher textWatcher = new CodeTextWatcher();

    private OnInputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_verification, this);
        container = (LinearLayout) findViewById(R.id.container_et);
        editText = (EditText) findViewById(R.id.et);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0);
        // Defaults when an attribute is absent: one cell, 42 pixels wide, 16sp text, black.
        etNumber = typedArray.getInteger(R.styleable.VerificationCodeView_icv0_et_number, 1);
        itemSize = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_icv1_et_width, 42);
        dividerDrawable = typedArray.getDrawable(R.styleable.VerificationCodeView_icv2_et_divider_drawable);
        textSize = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_icv4_et_text_size, (int) spToPx(16, context));
        textColor = typedArray.getColor(R.styleable.VerificationCodeView_icv3_et_text_color, Color.BLACK);
        focusBackground = typedArray.getDrawable(R.styleable.VerificationCodeView_icv5_et_bg_focus);
        normalBackground = typedArray.getDrawable(R.styleable.VerificationCodeView_icv6_et_bg_normal);
        typedArray.recycle();

        // Missing drawable attributes fall back to the app's own shapes, so none of the three
        // drawables is null after init.
        if (dividerDrawable == null) {
            dividerDrawable = context.getResources().getDrawable(R.drawable.shape_divider_identifying);
        }

        if (focusBackground == null) {
            focusBackground = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_focus);
        }

        if (normalBackground == null) {
            normalBackground = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_normal);
        }

        setupViews();
    }

    private void setupViews() {
        // Order matters: the cells must exist before they are added to the container and before
        // the listeners can write into them.
        createItems(getContext(), etNumber, itemSize, dividerDrawable, textSize, textColor);
        addItems(textViews);
        bindListeners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A wrap_content height (AT_MOST) becomes exactly 50dp; exact and unspecified heights pass
        // through unchanged.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)dpToPx(50, getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void createItems(Context context, int count, int itemWidth, Drawable dividerDrawable, float textSize, int textColor) {
        // The cursor is hidden because the cells show the input, and the length filter caps the
        // EditText at one character per cell.
        editText.setCursorVisible(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});

        if (dividerDrawable != null) {
            dividerDrawable.setBounds(0, 0, dividerDrawable.getMinimumWidth(), dividerDrawable.getMinimumHeight());
            container.setDividerDrawable(dividerDrawable);
        }

        textViews = new TextView[count];

        for (int i = 0; i < textViews.length; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            // Cells are 80% of itemSize wide and itemSize tall, e.g. 42 gives 33 by 42 pixels
            // after truncation.
            textView.setWidth((int) (itemWidth * 0.8));
            textView.setHeight(itemWidth);

            if (i == 0) {
                textView.setBackgroundDrawable(focusBackground);
            } else {
                textView.setBackgroundDrawable(normalBackground);
            }

            textView.setGravity(Gravity.CENTER);
            // Cells are not focusable, so focus and the keyboard stay with the EditText.
            textView.setFocusable(false);

            textViews[i] = textView;
        }
    }

    private void addItems(TextView[] textViews) {
        for (int i = 0; i < textViews.length; i++) {
            container.addView(textViews[i]);
        }
    }

    private void bindListeners() {
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the delete key is handled, so one press removes one cell;
                // returning true stops the EditText from handling it further.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    deleteLast();
                    return true;
                }
                return false;
            }
        });
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void setText(String str) {
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            // A cell holding only whitespace counts as empty and is overwritten next. When every
            // cell is full, the loop finds none and the character is dropped.
            if (!"".equals(textView.getText().toString().trim())) {
                continue;
            } else {
                textView.setText(str);
                textView.setBackgroundDrawable(normalBackground);
                if (i < etNumber - 1) {   // 最后一个格子不需要修改背景
                    textViews[i + 1].setBackgroundDrawable(focusBackground);
                } else if (i == etNumber - 1) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onComplete();
                    }
                }
                break;
            }
        }
    }

    private void deleteLast() {
        // Scans from the end for the last non-empty cell, clears it and gives it the focus
        // background while the next cell returns to normal; when all cells are empty nothing
        // happens and onDelete is not called.
        for (int i = textViews.length - 1; i >= 0; i--) {
            TextView textView = textViews[i];
            if (textView.getText().toString().trim().equals("")) {
                continue;
            } else {
                textView.setText("");
                if (inputCompleteListener != null) {
                    inputCompleteListener.onDelete();
                }
                textView.setBackgroundDrawable(focusBackground);
                if (i < etNumber - 1) {   // 最后一个格子不需要修改背景
                    textViews[i + 1].setBackgroundDrawable(normalBackground);
                }
                break;
            }
        }
    }

    public String getInputContent() {
        // Empty cells add nothing, so a partly filled code returns only the characters entered so
        // far.
        StringBuffer content = new StringBuffer();
        for (TextView textView : textViews) {
            content.append(textView.getText().toString().trim());
        }
        return content.toString();
    }

    /**
     * Returns the cells to their initial state; the listener is not told.
     */
    public void clearContent() {
        for (int i = 0; i < textViews.length; i++) {
            if (i == 0) {
                textViews[i].setBackgroundDrawable(focusBackground);
            } else {
                textViews[i].setBackgroundDrawable(normalBackground);
            }
            textViews[i].setText("");
        }
    }

    public int getEtNumber() {
        return etNumber;
    }

    public void setEtNumber(int etNumber) {
        this.etNumber = etNumber;
        // The watcher is removed before setupViews adds it again, so the EditText keeps a single
        // watcher; new cells replace the old ones and any entered characters are dropped.
        editText.removeTextChangedListener(textWatcher);
        container.removeAllViews();
        setupViews();
    }

    public void setInputCompleteListener(OnInputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String et = s.toString();
            // The setText("") below calls afterTextChanged again with an empty string, and this
            // check makes that second call do nothing.
            if (et != null && !et.equals("")) {
                // Several characters at once fill cells one by one, e.g. "1234" into four empty
                // cells fills them all and fires onComplete once.
                for (int i = 0; i < et.length(); i++) {
                    setText(String.valueOf(et.charAt(i)));
                }
                editText.setText("");
            }
        }
    }

    /**
     * onComplete fires when the last cell is filled, and onDelete after each cell the delete key
     * clears.
     */
    public interface OnInputCompleteListener {
        void onComplete();

        void onDelete();
    }
}
