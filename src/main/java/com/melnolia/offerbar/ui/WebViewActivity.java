/*
 * Shows a web page loaded from the URL passed in the intent. The title bar shows the intent title
 * first and later the page's own title. When a type extra is present, the screen asks a
 * ShareController for share data keyed by that type and the URL, reveals the share button once the
 * data arrives, and builds a ShareHelper on click. A main-frame load error or a failed share-data
 * load replaces the WebView's parent contents with a prebuilt failure view. JavaScript alert,
 * confirm and prompt calls appear as native dialogs.
 */
package com.melnolia.offerbar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.share.ShareHelper;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.function.share.ShareController;
import com.melnolia.offerbar.function.share.ShareController.ShareView;
import com.melnolia.offerbar.share.ShareModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebViewActivity extends BaseActivity implements ShareView {

    private final String TAG = "WebViewActivity";
    private WebView webView;
    private String url;
    private View shareButton;
    private LinearLayout container;
    /**
     * Assigned only in setShareController. onCreate constructs a controller with this view but
     * keeps no reference to it, so loadShareData depends on that setter having run first.
     */
    private ShareController shareController;
    /**
     * A non-empty value turns on the share button and the share-data request.
     */
    private String type;
    private String title;
    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        url = getIntent().getStringExtra(Constants.KEY_URL);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        new ShareController(this);

        titleView = (TextView) findViewById(R.id.titlebar_text);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(type)) {
            shareButton = findViewById(R.id.titlebar_share);
            // Drops repeat clicks within 300 ms, so one tap builds one ShareHelper.
            RxView.clicks(shareButton).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    showShareDialog();
                }
            });
            // The share request sends the intent's type along with the page URL under the key
            // data.
            Map<String, String> param = new HashMap<>(2);
            param.put("type", type);
            param.put("data", url);
            shareController.loadShareData(param);
        }

        RxView.clicks(findViewById(R.id.titlebar_back)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // Uses the normal cache behaviour and enables DOM storage for pages that rely on web
        // storage.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());

        // setMixedContentMode exists only from API 21. Setting it lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(url);
        // The WebView's parent must be a LinearLayout. It is kept so that showLoadFail can swap
        // out its children.
        container = (LinearLayout) webView.getParent();
        // Inflates the failure view once here so that showLoadFail always has a view to add.
        inflateFailView();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareHelper exists only after the share button has been clicked, so it can still be null
        // here.
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    /**
     * Stays null until onShareDataLoaded runs. showShareDialog passes whatever value this holds at
     * the moment of the click.
     */
    ShareModel shareModel;

    private void showShareDialog() {
        // Each click builds a new ShareHelper and replaces the previous reference.
        // onActivityResult and onDestroy act only on the latest one.
        shareHelper = new ShareHelper(this, shareModel);
    }

    private ShareHelper shareHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            // Forwards the activity result so that share flows started by the helper receive their
            // callbacks.
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    private View failView;

    private void inflateFailView() {
        if (failView == null) {
            failView = View.inflate(this, R.layout.layout_load_fail, null);
        }
    }

    private void showLoadFail() {
        // Removes every child of the container, including the WebView. The failure view is then
        // added at index 0 and fills the container.
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(failView, 0, params);
    }

    @Override
    public void setShareController(ShareController controller) {
        shareController = controller;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onShareLoadFailed() {
        // A failed share-data load shows the same failure view as a page error.
        showLoadFail();
    }

    @Override
    public void onShareDataLoaded(ShareBean.DataBean data) {
        // The share button becomes visible only here, once data has arrived. The model is built
        // from the data's url, image, title and brief.
        shareButton.setVisibility(View.VISIBLE);
        shareModel = new ShareModel(data.getUrl(), data.getImage(), data.getTitle(), data.getBrief());
    }

    @Override
    public void onShareError(String msg) {
        // A share error only closes the loading dialog from the base class and leaves the page as
        // it is.
        hideLoadingDialog();
    }

    class WebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.info("  onReceivedError ===request: " + request + "     ---error: " + error);
            // Ignores errors from images, scripts and other subresources, so only a failed
            // main-frame load replaces the page.
            if (!request.isForMainFrame()) {
                return;
            }
            // Writes a plain not-found text into the document body before the failure view covers
            // the page.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
            showLoadFail();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("  shouldOverrideUrlLoading===request: " + "    ---url: " + url);
            // The base class returns false here, so the WebView loads every link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.info("  PageStarted: " + "    ---url: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info("  PageStarted: " + "    ---url: " + url);
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            super.onReceivedTitle(view, titleStr);
            if (!TextUtils.isEmpty(titleStr)) {
                if (titleView != null) {
                    titleView.setText(titleStr);
                }

            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Logger.debug("onJsAlert = " + message);
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .create().show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Logger.debug("onJsConfirm = " + message);
            // Every way out resolves the JsResult: OK confirms it, while Cancel and a cancelled
            // dialog cancel it. Returning true keeps the WebView's own dialog from appearing.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Covers a back press or any other cancel that skips both buttons, so
                            // the script never stays blocked.
                            result.cancel();
                        }
                    })
                    .create().show();

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            Logger.debug("onJsPrompt = " + message);
            // The prompt dialog's text field starts with the page's default value.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示");
            builder.setMessage(message);
            final EditText editText = new EditText(view.getContext());
            editText.setSingleLine();
            editText.setText(defaultValue);
            builder.setView(editText);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK hands the typed text back to the script as the prompt's return value.
                    result.confirm(editText.getText().toString());
                }
            });

            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            // Consumes BACK so that the dialog can close only through a button. Closing it without
            // a button would leave the JsPromptResult unresolved.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }
}
