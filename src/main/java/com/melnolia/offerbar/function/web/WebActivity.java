/*
 * Shows a web page in an in-app WebView whose address comes from the launching Intent, with a
 * title bar and an optional share button. initViews reads the URL and the optional share type and
 * id from the Intent and fixes up the scheme. initData binds the views, asks the SharePresenter
 * for share content when a type was given, then configures the WebView and loads the page. The
 * presenter answers through showShareContent or showError, which show or hide the share button and
 * store the ShareModel that a later share-button click hands to ShareHelper. The two nested
 * clients turn JavaScript alert, confirm and prompt calls into native dialogs, copy the page title
 * into the title bar and log navigation events.
 */
package com.melnolia.offerbar.function.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.melnolia.offerbar.function.share.ShareView;
import com.melnolia.offerbar.function.share.SharePresenter;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.share.ShareHelper;
import com.melnolia.offerbar.share.ShareModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebActivity extends BaseActivity implements ShareView {

    /**
     * Read from the Intent's TYPE_KEY extra; a null or empty value makes initData skip the share
     * request.
     */
    String shareType;
    /**
     * Read from ID_KEY and only sent to the presenter together with a non-empty shareType.
     */
    String shareId;
    private final String tag = "WebActivity";


    /**
     * Starts the analytics page record under tag; onPause ends it with the same name, so the two
     * calls must stay paired.
     */
    @Override
    public void onResume() {
        MobclickAgent.onPageStart(tag); // 统计页面
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    private WebView webView;
    private TextView titleView;
    private View shareButton;

    /**
     * Only the URL is set here; TYPE_KEY and ID_KEY stay unset, so shareType is empty and no
     * share request is made.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(Constants.URL_KEY, url);
        return intent;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(statusBarView).statusBarDarkFont(true,0.2f).statusBarColor(R.color.white).init();
    }

    private String url;
    private View statusBarView;

    /**
     * initData reads url, shareType and shareId, so these fields must be filled before it runs.
     */
    @Override
    protected void initViews() {
        Intent intent = getIntent();
        url = intent.getStringExtra(Constants.URL_KEY);
        shareType = intent.getStringExtra(Constants.TYPE_KEY);
        shareId = intent.getStringExtra(Constants.ID_KEY);
        if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
            url = "https://" + url;
        }
    }

    @Override
    protected void initData() {
        statusBarView = findViewById(R.id.statusBar4);
        webView = (WebView) findViewById(R.id.web);
        titleView = (TextView) findViewById(R.id.top_title);
        shareButton = findViewById(R.id.top_right);
        // the presenter hands itself back through attachPresenter
        new SharePresenter(this);
        // A request is sent only for a non-empty type; the reply comes back through
        // showShareContent or showError, which decide the share button's visibility.
        if(!TextUtils.isEmpty(shareType)){
            Map<String, Object> sm = new HashMap<>();
            sm.put(Constants.TYPE_KEY, shareType);
            sm.put(Constants.ID_KEY, shareId);
            presenter.share(sm);
        }

        // Caching is off in both the cache mode and the app cache, so each load goes to the
        // network; JavaScript and DOM storage are on for script-driven pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Zoom works by gesture, but the on-screen zoom buttons are not shown.
        webView.getSettings().setBuiltInZoomControls(false);
        WebSettings settings = webView.getSettings();
        //WebView适合屏幕的处理
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The default zoom follows the screen density: 240, DENSITY_XHIGH and DENSITY_TV map to
        // FAR, 120 to CLOSE, and 160 or any other value to MEDIUM; for example, a 480 dpi screen
        // falls to the last branch and gets MEDIUM.
        int densityDpi = dm.densityDpi;
        Log.d("maomao", "densityDpi = " + densityDpi);
        if (densityDpi == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // setLoadWithOverviewMode below starts the page zoomed out, so its width fits the view.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);

        // Both clients are set before loadUrl, so the first page's title, dialogs and log lines
        // already go through them.
        webView.setWebChromeClient(new AlertWebChromeClient());
        webView.setWebViewClient(new LoggingWebViewClient());
        if (Build.VERSION.SDK_INT >= 21) {
            WebSettings webSettings = webView.getSettings();
            // On API 21 and above, any http sub-resource on an https page is blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(url);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // throttleFirst passes only the first click in each 400 ms window, so a fast double tap
        // finishes or shares only once.
        RxView.clicks(findViewById(R.id.top_left))
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        // Each click builds a new ShareHelper from whatever shareModel showShareContent last
        // stored.
        RxView.clicks(shareButton)
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        initShare();
                    }
                });
    }

    @Override
    public void showShareContent(ShareBean.DataBean shareBeanContent) {
        // A non-null result shows the button and stores the link, logo, title and description for
        // the next share click; null hides the button.
        if (shareBeanContent != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareModel = new ShareModel(shareBeanContent.getLink(), shareBeanContent.getLogo(), shareBeanContent.getTitle(), shareBeanContent.getDesc());
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Replaces the WebView's built-in JavaScript dialogs with AlertDialogs and mirrors the page
     * title into titleView.
     */
    class AlertWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title leaves the previous text in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .create()
                    .show();
            // The alert is confirmed at once, so the page's script goes on without waiting for the
            // tap; returning true stops the WebView from showing its own dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // The script waits until one of the two buttons settles the result;
            // setCancelable(false) keeps back or an outside tap from closing the dialog without
            // settling it.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            // Unlike the confirm dialog, this one is left cancelable, so the key listener below is
            // what keeps back from dismissing it.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message);

            // Create an EditText box for user input
            final EditText editText = new EditText(view.getContext());
            editText.setSingleLine();
            // The field starts with the page's default value; OK returns its current text, and the
            // neutral button cancels the prompt.
            editText.setText(defaultValue);
            builder.setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Ok clicked
                    result.confirm(editText.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel clicked
                    result.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // Consume back so the dialog does not close on it; other keys reach the field
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            return true;
        }
    }

    /**
     * 实现一个日志打印的子类——重写WebViewClient的几个主要方法。
     * WebViewClient主要帮助WebView处理各种通知、请求事件的,
     */
    class LoggingWebViewClient extends WebViewClient {
        /**
         * 只打印请求和错误信息
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only logs the failure; the base implementation is not called.
            LogUtils.d("  onReceivedError ===request: " + request + "     ---error: " + error);
        }

        /**
         * shouldOverrideUrlLoading()方法有两个返回值：true和false
         *
         * 返回false时，WebView可以正常加载URL---->默认是false
         * 返回值是true时 ----> WebView将不会加载这个URL,
         * ------>我们可以自己解决URL加载的方式；----> 例如：调用系统浏览器
         *
         * url参数----> 对应的是当加载新的URL时，所使用的URL
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("  shouldOverrideUrlLoading===request: " + "     ---url: " + url);
            // Defers to the base class, so navigation stays in this WebView; the override only
            // adds a log line.
            boolean isOverrideLoading = super.shouldOverrideUrlLoading(view, url);
            return isOverrideLoading;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d("  PageStarted:" + "     ---url: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only logs; nothing in the activity reacts to page completion.
            LogUtils.d("  PageFinished:" + "     ---url: " + url);
        }
    }

    private ShareHelper shareHelper;
    private ShareModel shareModel;
    private SharePresenter presenter;

    /**
     * Only the most recent helper is kept, and it is the one that onActivityResult and onDestroy
     * use.
     */
    private void initShare() {
        shareHelper = new ShareHelper(this, shareModel);
    }


    /**
     * Called when the share request fails; the button stays hidden, so no share can be started.
     */
    @Override
    public void showError() {
        shareButton.setVisibility(View.GONE);
    }

    @Override
    public void attachPresenter(SharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a share has been started; before the first share click,
        // shareHelper is null.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share helper and the WebView; the null checks cover an activity closed
        // before any share click or before initData bound the view.
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (webView != null) {
            webView.destroy();
        }
    }
}
