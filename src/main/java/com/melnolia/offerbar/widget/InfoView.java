/*
 * Builds a horizontal row of two TextViews, label and value, that share the width 1:2 by layout
 * weight. The label is read once in the constructor, so a later change of the content description
 * does not update it.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label/value row of the profile. The label is the view's android:contentDescription attribute,
 * the value is set with setContent.
 */
public class InfoView extends LinearLayout {
    private final TextView labelView;
    private final TextView contentView;

    public InfoView(Context context) {
        this(context, null);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = new TextView(context);
        // super(context, attrs) has already applied android:contentDescription from the XML, which
        // is why it can be read here. With no such attribute the label stays empty.
        labelView.setText(getContentDescription());
        labelView.setTextColor(0xff999999);
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setTextColor(0xff333333);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public CharSequence getContent() {
        return contentView.getText();
    }
}
