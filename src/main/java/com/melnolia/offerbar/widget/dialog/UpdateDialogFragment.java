/*
 * Presents an app update prompt as a dialog fragment: newInstance puts the version data into the
 * arguments, onCreateDialog reads it back and builds an AlertDialog around the inflated update
 * layout, and onStart gives the window a transparent background. A forced update swallows key
 * events and hides the cancel and close controls. Button clicks are throttled and forwarded to an
 * optional listener; the fragment does not dismiss itself in response, so the listener decides
 * what happens next.
 */
package com.melnolia.offerbar.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.version.VersionInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read at click time, so it may be set before or after the dialog is created; while null,
     * clicks are ignored.
     */
    private FragmentListener listener;
    /**
     * Filled from the arguments in onCreateDialog and read by createContentView and the key
     * listener, so it must be set before either runs.
     */
    VersionInfo.ContentBean contentBean;

    private View cancelButton;
    private View updateButton;
    private View dismissButton;

    private TextView versionCodeText;
    private TextView versionContentText;

    /**
     * Use this factory rather than the constructor: onCreateDialog expects arguments holding the
     * "version" entry, and arguments are kept when the fragment is recreated.
     */
    public static UpdateDialogFragment newInstance(VersionInfo.ContentBean contentBean) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();

        Bundle args = new Bundle();
        // The key "version" must match the one read back in onCreateDialog(); putSerializable needs ContentBean
        // to be Serializable.
        args.putSerializable("version", contentBean);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Everything after this line requires a non-null bean.
        contentBean = (VersionInfo.ContentBean) bundle.get("version");
        LogUtils.d("--bundle: " + bundle);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        View contentView = createContentView();
        dialog.setView(contentView);
        // The dialog's cancel and outside-touch flags follow the force flag; the key listener
        // below also consumes keys for a forced update.
        dialog.setCancelable(!contentBean.isForceUpdate());
        dialog.setCanceledOnTouchOutside(!contentBean.isForceUpdate());
        // Logs each key event's fields, then returns true for a forced update so the event, back
        // included, is consumed before the dialog acts on it; false lets default handling run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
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
                LogUtils.d("msg: " + msg);
                // a forced update cannot be dismissed with keys
                if (contentBean.isForceUpdate()){
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @SuppressLint("CheckResult")
    private View createContentView() {
        View view = View.inflate(getActivity(), R.layout.dialog_update, null);
        AutoUtils.auto(view);
        cancelButton = view.findViewById(R.id.btn_cancel);
        updateButton = view.findViewById(R.id.btn_update);
        dismissButton = view.findViewById(R.id.img_dismiss);

        versionCodeText = (TextView) view.findViewById(R.id.version_code);
        versionContentText = (TextView) view.findViewById(R.id.version_content);

        // A forced update leaves no way to decline: both the cancel button and the close image are
        // removed from layout.
        cancelButton.setVisibility(contentBean.isForceUpdate() ? View.GONE : View.VISIBLE);
        dismissButton.setVisibility(contentBean.isForceUpdate() ? View.GONE : View.VISIBLE);
        String versionCode = contentBean.getVersion();
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = "2.0.0.3";
        }
        versionCodeText.setText("发现新版本(" + versionCode + ")");
        versionContentText.setText(contentBean.getContent());

        // throttleFirst passes the first click and drops any others within the next 400 ms, so a
        // double tap calls onUpdate once.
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

        // Cancel and the close image both report onCancel, so the listener cannot tell them apart.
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

        RxView.clicks(dismissButton).
                throttleFirst(400, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    public interface FragmentListener {
        void onUpdate();

        void onCancel();
    }

    @Override
    public void onClick(View v) {

    }
}
