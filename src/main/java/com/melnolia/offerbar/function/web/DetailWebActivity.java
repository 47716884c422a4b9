/*
 * Web page screen that loads an address from its Intent, shows the page's title and offers
 * sharing. On start it registers on EventBus, reads the stored auth key and asks SharePresenter
 * for share content keyed by the two Intent values. It then configures a JavaScript-enabled
 * WebView with no cache and a bridge named android. Every finished page load and every IntHolder
 * event call injectToken, which passes the auth key to the page's getToken function only when the
 * current page has the same scheme, host and port as the first address. The share button shows
 * once share content arrives and builds a ShareHelper on tap.
 */
package com.melnolia.offerbar.function.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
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
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.function.login.IntHolder;
import com.melnolia.offerbar.function.share.SharePresenter;
import com.melnolia.offerbar.function.share.ShareView;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.share.ShareHelper;
import com.melnolia.offerbar.share.ShareModel;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailWebActivity extends BaseActivity implements ShareView {
    private WebView webView;
    private TextView titleView;
    private String title;
    private String url;
    private View shareButton;

    private SharePresenter presenter;
    private ShareModel shareModel;
    private ShareHelper shareHelper;
    private View toolbar;
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String TAG = "DetailWebActivity";
    /**
     * Read from prefs at start and reread on each IntHolder event, so the page is given the
     * current stored value.
     */
    private String authKey;
    /**
     * The first address loaded; isLoadedOrigin compares every later page against it.
     */
    private String loadUrl;

    /**
     * Puts the title under TYPE_KEY and the address under ID_KEY.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra(Constants.TYPE_KEY, title);
        intent.putExtra(Constants.ID_KEY, url);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(toolbar).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy; onLogin receives events only while
        // registered.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Since newIntent stores the title under TYPE_KEY, url receives the display title here
            // and title receives the address; loadUrl below therefore gets the address.
            url = intent.getStringExtra(Constants.TYPE_KEY);
            title = intent.getStringExtra(Constants.ID_KEY);
        }
        authKey = PrefsUtil.loadString(this, "auth_key");
        loadUrl = title;
    }

    @Override
    protected void initData() {
        toolbar = findViewById(R.id.bar);
        webView = (WebView) findViewById(R.id.web);
        titleView = (TextView) findViewById(R.id.top_title);
        shareButton = findViewById(R.id.top_right);

        // presenter is assigned only in attachPresenter, so this constructor has to call it before
        // share runs below, or share throws NullPointerException.
        new SharePresenter(this);
        Map<String, Object> map = new HashMap<>();
        // The two Intent values, under the keys they arrived with, form the share request.
        map.put(Constants.TYPE_KEY, url);
        map.put(Constants.ID_KEY, title);
        presenter.share(map);


        //加载WebView相关设置
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is needed both for the bridge and for the getToken call in injectToken.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new DetailChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Exposes JsBridge to page scripts as window.android; only methods annotated with
        // @JavascriptInterface are callable from them.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new DetailWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            // From Lollipop on, blocks http resources inside an https page.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Loading starts last so the clients and the bridge are in place for the first page.
        webView.loadUrl(loadUrl);
    }

    class DetailWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            LogUtils.d("  onReceivedError ===request: " + request + "     ---error: " + error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("  shouldOverrideUrlLoading===request:     ---url: " + url);
            // Returning the default result keeps every navigation inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            LogUtils.d("  PageStarted:     ---url: " + s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            LogUtils.d("  PageFinished:     ---url: " + s);
            // Runs after every page finish, so each page from the first origin receives the token
            // once it has loaded.
            injectToken();
        }
    }

    class DetailChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String titleString) {
            super.onReceivedTitle(view, titleString);
            // An empty title leaves the bar's current text in place.
            if (TextUtils.isEmpty(titleString))
                return;
            titleView.setText(titleString);
            titleView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .create()
                    .show();
            // Confirmed at once, before the user taps, so the page script continues while the
            // dialog is still shown.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            // Returning true tells the WebView this dialog handles the confirm;
            // setCancelable(false) means back cannot close it, so the page waits for one of the
            // two buttons.
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, final String message, final String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示")
                    .setMessage(message);

            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            builder.setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The typed text, not the default value, is returned to the page's
                            // prompt call.
                            result.confirm(input.getText().toString());
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });

            // Consumes the back key so pressing it does not dismiss the prompt.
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

    /**
     * Only doLogin is callable from page scripts.
     */
    public class JsBridge {
        /**
         * 调用Android登录
         */
        @JavascriptInterface
        public void doLogin() {
            // Bridge methods run on a WebView background thread, so the login screen is started on
            // the UI thread.
            DetailWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CompanyNavigator.startLogin(DetailWebActivity.this);
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        RxView.clicks(findViewById(R.id.back_button)).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        // Throttled like the back button, so rapid taps create at most one ShareHelper per 400 ms
        // window.
        RxView.clicks(shareButton).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                share();
            }
        });
    }

    @Override
    public void showShareContent(ShareBean.DataBean dataBean) {
        // Null data hides the share button; shareModel is set only here, so the button becomes
        // visible only together with a model.
        if (dataBean != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareModel = new ShareModel(dataBean.getLink(), dataBean.getLogo(), dataBean.getTitle(), dataBean.getDesc());
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachPresenter(SharePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError() {
        shareButton.setVisibility(View.GONE);
    }

    private void share() {
        // Kept in a field so onActivityResult can forward results to it and onDestroy can release
        // it; each tap replaces the previous helper.
        shareHelper = new ShareHelper(this, shareModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the latest ShareHelper, if a share was started.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering lets EventBus drop its reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (webView != null) {
            // webView is null only if initData never ran.
            webView.destroy();
        }

    }


    private boolean isLoadedOrigin(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(loadUrl))
            return false;
        Uri start = Uri.parse(loadUrl);
        Uri page = Uri.parse(pageUrl);
        return start.getHost() != null
                && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getScheme() != null
                && start.getScheme().equalsIgnoreCase(page.getScheme())
                && start.getPort() == page.getPort();
    }

    private void injectToken() {
        // Pages outside the first origin are skipped, so the key is sent only to pages of the site
        // first loaded.
        if (webView == null || !isLoadedOrigin(webView.getUrl()))
            return;
        // evaluateJavascript does not exist before KitKat, so the script runs through a
        // javascript: URL and its return value is lost.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:getToken('" + authKey + "')");
        } else {

            // The key is placed inside single quotes in the script; the callback receives
            // getToken's return value as a JSON-encoded string and logs it.
            webView.evaluateJavascript("javascript:getToken('" + authKey + "')", new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    logToken((String) o);
                }

                public void logToken(String value) {
                    LogUtils.d(value);
                }
            });
        }
    }

    @Subscribe
    public void onLogin(IntHolder eventHolder) {
        // Rereads the stored key on each IntHolder event and sends it to the current page if its
        // origin matches.
        authKey = PrefsUtil.loadString(this, "auth_key");
        injectToken();
    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause, so each visit is counted under TAG.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

}
