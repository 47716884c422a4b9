/*
 * Shows the web page named in the launching intent inside a WebView, under a title bar with back
 * and share buttons. initViews reads the url, type and id extras. initData then finds the views,
 * creates a SharePresenter, asks it for share content and loads the page. The share reply shows or
 * hides the share button and fills shareModel. A tap on share builds a ShareHelper from that
 * model, and activity results are passed on to it. On destroy, both the helper and the WebView are
 * released. JavaScript alerts, confirms and prompts from the page appear as native dialogs.
 */
package com.melnolia.offerbar.function.discovery.college2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.share.SharePresenter;
import com.melnolia.offerbar.function.share.ShareView;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.share.ShareHelper;
import com.melnolia.offerbar.share.ShareModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CollegeDetailActivity extends BaseActivity implements ShareView {
    /**
     * Page name sent to analytics on every resume and pause.
     */
    private final String TAG = "CollegeDetailActivity";
    private WebView webView;
    private View shareButton;
    private View backButton;
    private TextView titleView;
    private SharePresenter presenter;
    private String url;
    /**
     * Read from the intent together with shareId and sent to the presenter as the share request
     * params.
     */
    String shareType;
    String shareId;
    private ShareModel shareModel;
    private ShareHelper shareHelper;

    /**
     * Only the URL extra is set, so getStringExtra returns null for the type and id, and those
     * nulls go into the share params.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, CollegeDetailActivity.class);
        intent.putExtra(Constants.URL_KEY, url);
        return intent;
    }


    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(backButton)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // initData loads this url, so it depends on initViews having run first.
        url = intent.getStringExtra(Constants.URL_KEY);
        shareType = intent.getStringExtra(Constants.TYPE_KEY);
        shareId = intent.getStringExtra(Constants.ID_KEY);
        if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
            url = "https://" + url;
        }
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.statusBar4);
        webView = findViewById(R.id.web);
        titleView = findViewById(R.id.top_title);
        shareButton = findViewById(R.id.top_right);

        // The presenter attaches itself through attachPresenter
        new SharePresenter(this);

        Map<String, Object> params = new HashMap<>();
        params.put(Constants.TYPE_KEY, shareType);
        params.put(Constants.ID_KEY, shareId);
        // presenter is only assigned in attachPresenter, so this call has to follow the
        // SharePresenter constructor above.
        presenter.share(params);

        WebSettings settings = webView.getSettings();
        // The cache is off and JavaScript plus DOM storage are on; the chrome client below handles
        // the page's dialogs.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new CollegeWebChromeClient());
        webView.setWebViewClient(new CollegeWebViewClient());
        // setMixedContentMode exists from API 21. The mode used blocks plain http resources inside
        // an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(url);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        RxView.clicks(findViewById(R.id.top_left))
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        RxView.clicks(shareButton)
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        share();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void showShareContent(ShareBean.DataBean data) {
        // With no share data the button is hidden and shareModel keeps its earlier value.
        if (data != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareModel = new ShareModel(data.getLink(), data.getLogo(), data.getTitle(), data.getDesc());
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachPresenter(SharePresenter object) {
        this.presenter = object;
    }

    @Override
    public void showError() {
        // A failed share request hides the button, the same as an empty reply.
        shareButton.setVisibility(View.GONE);
    }

    /**
     * Only logs page events. shouldOverrideUrlLoading returns the default false, so the WebView
     * follows links itself.
     */
    class CollegeWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.d("  onReceivedError ===request: " + request + "     ---error: " + error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("  shouldOverrideUrlLoading===request:     ---url: " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d("  PageStarted:     ---url: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("  PageFinished:     ---url: " + url);
        }
    }

    class CollegeWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext()).setTitle("提示");
            b2.setMessage(message).setNegativeButton("确定", null)
                    .setCancelable(false)
                    .create()
                    .show();
            result.confirm();
            return true;
        }


        /**
         * The page waits until a button is tapped: 确定 confirms, 取消 cancels.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext()).setTitle("提示");
            b.setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            // Returning true keeps the WebView from showing its own dialog; the result is settled
            // by one of the two buttons.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  final String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle("提示").setMessage(message);
            // A single-line field prefilled with the page's default value; the confirm button
            // hands its current text back to the script.
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            b.setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(et.getText().toString());
                        }

                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            // Consume back while the prompt is shown; other keys reach the field
            b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            AlertDialog dialog = b.create();
            dialog.show();
            return true;
        }
    }

    /**
     * Each tap replaces the helper. Only the latest one receives activity results and is released
     * on destroy.
     */
    private void share() {
        shareHelper = new ShareHelper(this, shareModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only after a share has been started.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
        // The WebView is destroyed here so the page stops running once the screen is gone.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        // The onPageStart and onPageEnd calls under the same TAG mark when this page becomes
        // visible and when it leaves.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

}
