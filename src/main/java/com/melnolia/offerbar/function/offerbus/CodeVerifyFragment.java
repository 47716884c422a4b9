/*
 * Shows a dialog with one text field for a verification code and passes either the trimmed text or
 * a help request to the registered CodeVerifyListener. The listener is set separately and read
 * only when a button is clicked, so it may be set any time before the click; with no listener set,
 * both buttons just close the dialog.
 */
package com.melnolia.offerbar.function.offerbus;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the online verification code of the education record; 验证 hands it to the listener,
 * 如何获取 asks for the help page.
 */
public class CodeVerifyFragment extends DialogFragment {

    /**
     * Callbacks for the dialog's two buttons, run from the AlertDialog click handlers.
     */
    public interface CodeVerifyListener {
        void onCodeSubmit(String code);

        void onCodeHelp();
    }

    private CodeVerifyListener listener;

    public void setCodeVerifyListener(CodeVerifyListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new field is built for each dialog; it is final so the click handler can capture it
        // and read its text at click time.
        final EditText codeEdit = new EditText(getActivity());
        codeEdit.setHint("请输入学信网在线验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        return new AlertDialog.Builder(getActivity())
                .setTitle("学历验证")
                .setView(codeEdit)
                .setPositiveButton("验证", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Surrounding whitespace is trimmed, so "  ab12 " arrives as "ab12";
                            // an empty field gives an empty string, not null.
                            listener.onCodeSubmit(codeEdit.getText().toString().trim());
                        }
                    }
                })
                .setNeutralButton("如何获取", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCodeHelp();
                        }
                    }
                })
                .create();
    }
}
