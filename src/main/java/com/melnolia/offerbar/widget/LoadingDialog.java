package com.melnolia.offerbar.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;

/**
 * A small modal dialog with a spinner and a message, shown while a screen waits for the server.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    private LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context, boolean cancelable) {
        return new LoadingDialog(context, cancelable);
    }

    /** An empty message hides the text, leaving the spinner. */
    public LoadingDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }
}
