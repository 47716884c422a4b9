/*
 * Shows a message in a custom layout as a short toast centered on screen; setMessage changes the
 * text shown.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnolia.offerbar.R;

public class FocusDialog extends Toast {
    private TextView messageView;

    public FocusDialog(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
        // Inflated with no parent, because the toast itself hosts the view.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_focus_progress, null);
        messageView = (TextView) layout.findViewById(R.id.id_tv_loadingmsg);
        setView(layout);
    }

    public void setMessage(CharSequence msg){
        messageView.setText(msg);
    }
}
