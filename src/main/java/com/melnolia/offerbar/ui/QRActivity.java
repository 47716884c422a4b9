/*
 * Runs a QR scanning screen. A capture fragment from the zxing wrapper fills the container and
 * reports each decode to captureCallback, and images picked from the gallery are decoded through
 * that same callback. Title-bar buttons close the screen, toggle the torch, open a help page in
 * WebViewActivity or open the picker, each throttled to one click per 500 ms. A decode of a
 * recognised link starts a background page fetch and stores a result intent of type 1, and a
 * failed decode stores type 2. Camera permission is requested through the platform and
 * EasyPermissions callbacks, which lead to a settings dialog when it is refused.
 */
package com.melnolia.offerbar.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PermissionUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.util.UriUtils;
import com.melnolia.offerbar.net.HtmlFetcher;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QRActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Serves as the EasyPermissions camera request code and also as the code the settings dialog
     * returns with in onActivityResult.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 101;
    /**
     * The SCAN_REQUEST branch reads result_type 1 with result_string, or type 2 for a failed
     * decode. These are the same keys captureCallback writes.
     */
    public static final int SCAN_REQUEST = 111;
    /**
     * The gallery pick returns under this code, and its image is decoded with captureCallback.
     */
    public static final int PICK_IMAGE_REQUEST = 112;
    private final String TAG = "QRActivity";
    private View lightButton;
    private View helpButton;
    private View photoButton;
    private View backButton;
    private TextView titleView;
    private CaptureFragment captureFragment;

    /**
     * This flag is static, so every instance of the screen shares one torch state. The light
     * button and onPause keep it in step with CodeUtils.isLightEnable.
     */
    public static boolean flashlightOn = false;


    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
        // Turns the torch off whenever the screen leaves the foreground and resets the flag, so
        // the next tap on the light button switches the torch on again.
        if (flashlightOn) {
            CodeUtils.isLightEnable(false);
            flashlightOn = false;
        }
    }

    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);

        // Falls back to a fixed default heading when the caller passes no title or an empty one.
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "学历认证";
        }

        captureFragment = new CaptureFragment();
        // The fragment gets its camera layout through its arguments, so this call must come before
        // the transaction below attaches it.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // Live camera decodes and gallery decodes in onActivityResult both go through this one
        // callback.
        captureFragment.setAnalyzeCallback(captureCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        lightButton = findViewById(R.id.flight);
        helpButton = findViewById(R.id.help);
        photoButton = findViewById(R.id.photo);
        backButton = findViewById(R.id.titlebar_back);
        titleView = (TextView) findViewById(R.id.titlebar_text);

        titleView.setText(title);
        // throttleFirst lets the first click through and drops any others in the next 500 ms. A
        // double tap therefore cannot finish twice or open two pages.
        RxView.clicks(backButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(lightButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Each tap flips the torch from off to on or from on to off, and the static flag
                // records the new state.
                if (!flashlightOn) {
                    CodeUtils.isLightEnable(true);
                    flashlightOn = true;
                } else {
                    CodeUtils.isLightEnable(false);
                    flashlightOn = false;
                }

            }
        });

        RxView.clicks(helpButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(QRActivity.this, WebViewActivity.class);
                intent.putExtra(Constants.KEY_URL, "https://api.qrhelp.example/Public/Getprotocol");
                intent.putExtra("title", "学历认定帮助");
                startActivity(intent);
            }
        });
        RxView.clicks(photoButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                openGallery();
            }
        });

        // Requests only the permissions PermissionUtil reports as denied. When none are denied,
        // nothing is asked.
        checkPermissions();
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The chosen image comes back in onActivityResult under PICK_IMAGE_REQUEST. A cancelled
        // pick normally returns no data and is skipped there.
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    private void checkPermissions() {
        String[] perms = PermissionUtil.getDeniedPermissions(this);
        if (perms.length != 0) {
            // Uses request code 100, not the camera constant. The result still reaches
            // EasyPermissions through onRequestPermissionsResult, which then calls
            // onPermissionsGranted or onPermissionsDenied.
            ActivityCompat.requestPermissions(this, perms, 100);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SCAN_REQUEST:
                //处理扫描结果（在界面上显示）
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // A returned intent that carries no extras is ignored.
                    if (bundle == null) {
                        return;
                    }
                    // Type 1 carries the decoded text and shows it in a long toast, and type 2
                    // reports a failed decode. Any other type shows nothing.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        Toast.makeText(this, "解析结果:" + result, Toast.LENGTH_LONG).show();
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case PICK_IMAGE_REQUEST:
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        // The picked content URI is resolved to a file path and decoded with the
                        // camera's callback, so gallery success and failure follow the same path.
                        // Any exception from the path lookup or the decode is only printed, and
                        // the screen stays as it was.
                        CodeUtils.analyzeBitmap(UriUtils.getPath(this, uri), captureCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case PERMISSION_REQUEST_CAMERA:
                // Reached when the user comes back from the settings page, because the permission
                // dialog below opens it with PERMISSION_REQUEST_CAMERA.
                Toast.makeText(this, "从设置页面返回...", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CAMERA)
    public void cameraTask(int requestCode) {

        // Asks for the camera through EasyPermissions, with a rationale message, only when the
        // permission is not already held.
        if (!EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            EasyPermissions.requestPermissions(this, "需要请求camera权限", PERMISSION_REQUEST_CAMERA,
                    new String[]{Manifest.permission.CAMERA});
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The base class sees the platform result first, and the result is then handed to
        // EasyPermissions. EasyPermissions dispatches it to the granted and denied callbacks of
        // this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //接收Fragment/AppCompatActivity的回调然后传递给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsGranted()...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsDenied()...", Toast.LENGTH_SHORT).show();
        // Offers the settings dialog only when EasyPermissions reports some of the refused
        // permissions as denied. The dialog's request code routes the return from settings into
        // onActivityResult.
        if (EasyPermissions.somePermissionDenied(this, perms.toArray(new String[perms.size()]))) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .setRequestCode(PERMISSION_REQUEST_CAMERA)//从设置页面返回的requestCode
                    .build()
                    .show();
        }
    }

    CodeUtils.AnalyzeCallback captureCallback = new CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, final String result) {
            // Acts only on decodes that start with this fixed link prefix. Any other text is
            // ignored, and no result is set for it.
            if (result.startsWith("http://www.chsi.com.cn/xlcx/bg.do")) {
                Logger.info("-------qr----" + result);
                ToastUtils.show(result);
                // Fetches the page on the io scheduler and logs it back on the main thread, and
                // any error is logged. The returned subscription is not stored or disposed here.
                Observable.just(result).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
                    @Override
                    public String apply(String url) throws Exception {

                        return HtmlFetcher.fetch(url);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String html) throws Exception {
                        Logger.info("-------学信网html----" + html);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(throwable);
                    }
                });
                // The result is only stored with setResult. The activity is not finished here, so
                // the caller receives the result once the screen closes.
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", 1);
                bundle.putString("result_string", result);
                resultIntent.putExtras(bundle);
                setResult(RESULT_OK, resultIntent);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // Stores type 2 with an empty string, which the SCAN_REQUEST branch reads as a failed
            // decode.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
        }
    };

    @Override
    protected int getLayoutId() {
        // Returns the same layout that onCreate sets with setContentView.
        return R.layout.activity_qr;
    }
}
