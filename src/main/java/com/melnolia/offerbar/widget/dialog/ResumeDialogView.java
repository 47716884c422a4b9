/*
 * Shows a dialog with a fixed title and a resume-submission target labeled as email or online
 * application, and copies that same labeled text to the system clipboard each time it is shown;
 * the close icon dismisses it.
 */
package com.melnolia.offerbar.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnolia.offerbar.R;

public class ResumeDialogView extends Dialog implements View.OnClickListener {

    private Activity activity;

    public ResumeDialogView(Context context) {
        super(context);
        // The context must be an Activity or this cast throws ClassCastException; it is kept only
        // to reach the clipboard service.
        activity = (Activity) context;
        setContentView(R.layout.view_dialog_resume);
        setCanceledOnTouchOutside(true);
    }

    public void showResume(String content, boolean isEmail) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);
        window.setBackgroundDrawableResource(R.color.translation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);

        tvTitle.setText("官方接收简历");
        // For example, isEmail true with content "X" gives "邮箱: X"; the label is part of what
        // lands on the clipboard.
        String copyContent = isEmail ? "邮箱: " + content : "网申: " + content;
        tvContent.setText(copyContent);

        // 获取剪贴板管理器：
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyContent);

        show();

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
