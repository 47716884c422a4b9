// Stand-in for the easypermissions library (unserved for support library 28): only the members this app calls.
// A dialog sending the user to the app's system settings page; the positive button starts that page
// for a result with the request code, so the host hears of the return in onActivityResult.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity host;
    private final String title;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;
    private final int requestCode;

    private AppSettingsDialog(Builder b) {
        host = b.host;
        title = b.title;
        rationale = b.rationale;
        positiveButton = b.positiveButton;
        negativeButton = b.negativeButton;
        requestCode = b.requestCode;
    }

    /**
     * The dialog is shown in the host itself, and the cancel button only dismisses it, so the host
     * hears nothing on cancel. This is unlike the library, which shows the dialog in its own
     * activity started for a result, so the host's onActivityResult is called with the request
     * code whichever button is pressed.
     */
    public void show() {
        new AlertDialog.Builder(host)
                .setTitle(TextUtils.isEmpty(title) ? "Permissions Required" : title)
                .setMessage(TextUtils.isEmpty(rationale)
                        ? "This app may not work correctly without the requested permissions. Open the app settings screen to modify app permissions."
                        : rationale)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(positiveButton) ? host.getString(android.R.string.ok) : positiveButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", host.getPackageName(), null));
                                host.startActivityForResult(intent, requestCode);
                            }
                        })
                .setNegativeButton(TextUtils.isEmpty(negativeButton) ? host.getString(android.R.string.cancel) : negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity host;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.host = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            if (requestCode <= 0) {
                requestCode = DEFAULT_SETTINGS_REQ_CODE;
            }
            return new AppSettingsDialog(this);
        }
    }
}
