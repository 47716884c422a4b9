/*
 * Shows the same update prompt as a plain Dialog built directly from a context. The one-argument
 * constructor inflates the layout and wires throttled clicks and a key listener; the two-argument
 * one then fills in the version text and applies the force flag. showCentered styles the window
 * and displays it, and clicks go to an optional listener without closing the dialog. A forced
 * update hides the cancel button, blocks outside touches and consumes key events.
 */
package com.melnolia.offerbar.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.version.VersionInfo;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class VersionDialog extends Dialog {

    private View cancelButton;
    private View updateButton;

    private TextView versionCodeText;
    private TextView versionContentText;

    /**
     * Read when a click arrives, so setListener may be called at any time; while null, clicks do
     * nothing.
     */
    private UpdateListener listener;
    /**
     * Stays null when only the one-argument constructor is used; the key listener checks for that.
     */
    private VersionInfo.ContentBean contentBean;
    /**
     * Counts key events for logging only; post-increment means the first logged value is 0.
     */
    int keyCount = 0;

    public VersionDialog(@NonNull Context context) {
        super(context);
        // Views are looked up right after inflation so bindClicks, called last, finds the buttons.
        setContentView(R.layout.dialog_update);
        cancelButton = findViewById(R.id.btn_cancel);
        updateButton = findViewById(R.id.btn_update);
        versionCodeText = (TextView) findViewById(R.id.version_code);
        versionContentText = (TextView) findViewById(R.id.version_content);
        bindClicks();
    }

    public VersionDialog(Context context, VersionInfo.ContentBean contentBean) {
        // Runs inflation and click binding first, so the views set below already exist.
        this(context);
        this.contentBean = contentBean;
        // Only outside touches follow the force flag here; back presses are held off by the key
        // listener instead.
        setCanceledOnTouchOutside(!contentBean.isForceUpdate());

        cancelButton.setVisibility(contentBean.isForceUpdate() ? View.GONE : View.VISIBLE);
        String versionCode = contentBean.getVersion();
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = "2.0.0.3";
        }
        versionCodeText.setText("发现新版本(" + versionCode + ")");
        versionContentText.setText(contentBean.getContent());
    }

    @SuppressLint("CheckResult")
    private void bindClicks() {
        // Each stream lets through the first click in any 400 ms window and drops the rest.
        RxView.clicks(updateButton).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                });

        RxView.clicks(cancelButton).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });

        // The close image reports onCancel just like the cancel button.
        RxView.clicks(findViewById(R.id.img_dismiss)).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // Fires for every key event, down and up alike; true consumes it, which for a forced
        // update keeps back from closing the dialog, while false leaves default handling in place.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                LogUtils.v("onKey: " + (keyCount ++));

                String msg = "";
                int metaState = event.getMetaState();
                int unicodeChar = event.getUnicodeChar();
                msg += "按键动作:" + event.getAction() + "\n";
                msg += "按键代码:" + keyCode + "\n";
                msg += "按键字符:" + (char)unicodeChar + "\n";
                msg += "UNICODE:" + unicodeChar + "\n";
                msg += "重复次数:" + event.getRepeatCount() + "\n";
                msg += "功能键状态:" + metaState + "\n";
                msg += "硬件编码:" + event.getScanCode() + "\n";
                msg += "按键标志:" + event.getFlags() + "\n";
                LogUtils.v("msg: " + msg);
                // a forced update cannot be dismissed with keys
                if (contentBean != null && contentBean.isForceUpdate()){
                    return true;
                }
                return false;
            }
        });
    }

    public void showCentered() {
        // Window settings are applied before show() so the dialog first appears centered with the
        // dialog animation and a color-resource background.
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);
        window.setBackgroundDrawableResource(R.color.translation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        show();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener{
        void onUpdate();

        void onCancel();
    }
}
