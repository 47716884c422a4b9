/*
 * Shows a dialog built from the ad layout, centered, with the dialog animation style and a
 * background from a color resource; tapping the ad image or touching outside closes it.
 */
package com.melnolia.offerbar.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnolia.offerbar.R;

public class ADDialogView extends Dialog implements View.OnClickListener{

    public ADDialogView(Context context) {
        super(context);
        setContentView(R.layout.view_dialog_ad);
        setCanceledOnTouchOutside(true);
    }

    public void showAd() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);
        window.setBackgroundDrawableResource(R.color.translation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        show();

        // Bound after show(); each call to showAd sets the same listener again, and a click only
        // dismisses.
        findViewById(R.id.iv_advertisement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
