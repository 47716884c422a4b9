/*
 * Shows a report page in a WebView and lets the page's script call back into native code to open
 * sharing or a code-verification dialog. onCreate reads the url, title and type extras and builds
 * the two presenters, which hand themselves back through setShareController and setOfferPresenter.
 * If a type is given, it also asks for share data, which arrives in onShareDataLoaded. In the
 * verification flow, btn_authentication opens CodeVerifyFragment, and a submitted code goes to
 * verifyCode, which fetches HTML off the main thread and passes it to offerPresenter.submitHtml.
 * The outcome returns through callVerifyResult into the page's script, and the Next button or Back
 * moves on to OfferBusActivity.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.share.ShareHelper;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.net.HtmlFetcher;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.function.share.ShareController;
import com.melnolia.offerbar.function.share.ShareController.ShareView;
import com.melnolia.offerbar.share.ShareModel;
import com.melnolia.offerbar.ui.WebViewActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ResultReportActivity extends BaseActivity implements ResultReportView,ShareView {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String tag = "ResultReportActivity";

    private String title;
    private String url;
    private String type;
    private WebView webView;
    WebView spareWebView;
    private TextView titleText;
    private ShareModel shareModel;
    private ShareHelper shareHelper;
    private OfferBusPresenter offerPresenter;
    private ShareController sharePresenter;
    private TextView nextButton;

    private LinearLayout webContainer;
    private View loadFailView;
    private View backButton;
    private CodeVerifyFragment codeFragment;
    /**
     * pageLoading is reset on each page start; codeFragmentShowing is true between
     * showCodeFragment and dismissCodeFragment. onBackPressed reads both.
     */
    private boolean pageLoading,codeFragmentShowing;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(Constants.URL);
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");

        // sharePresenter is assigned only in setShareController, so the loadShareData call below
        // relies on this constructor having already called it.
        new ShareController(this);
        new OfferBusPresenter(this);
        // Without a url extra, a fixed default page is loaded instead.
        if(TextUtils.isEmpty(url)) url = "https://www.jobsite.example";
        titleText = (TextView) findViewById(R.id.titlebar_text);
        if(!TextUtils.isEmpty(title)) titleText.setText(title);
        backButton = findViewById(R.id.titlebar_back);
        // Hidden at start and made visible only in onShareLoadFailed, where it is wired to
        // finish().
        backButton.setVisibility(View.GONE);
        // Share data is requested only when a type extra exists. The payload carries that type and
        // the page url under the key "data".
        if(!TextUtils.isEmpty(type)){
            Map<String,String> data = new HashMap<>();
            data.put("type",type);
            data.put("data",url);
            sharePresenter.loadShareData(data);
        }

        nextButton = (TextView) findViewById(R.id.titlebar_next);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText("完成");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script can reach JsBridge as the global object "android", for example
        // android.btn_share().
        webView.addJavascriptInterface(new JsBridge(),"android");

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ResultWebClient());
        // setMixedContentMode exists only from API 21. NEVER_ALLOW blocks plain-HTTP sub-resources
        // on an HTTPS page.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(url);
        webContainer = (LinearLayout) webView.getParent();
        // The Next button always leaves through startOfferBus, which also finishes this activity.
        RxView.clicks(nextButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                startOfferBus();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareHelper stays null until the page has asked to share at least once.
        if(shareHelper != null) {
            shareHelper.release();
        }
    }

    /**
     * Each call builds a new ShareHelper from the current shareModel and replaces the previous
     * one. shareModel is null until onShareDataLoaded has run. onDestroy and onActivityResult
     * reach only the latest helper.
     */
    private void showShareDialog(){
        shareHelper = new ShareHelper(this,shareModel);
    }

    @Override
    public void setShareController(ShareController presenter){
        sharePresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Copies the page title into the title bar and replaces the page's alert, confirm and prompt
     * dialogs with native AlertDialogs.
     */
    class ChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            super.onReceivedTitle(view, newTitle);
            if(!TextUtils.isEmpty(newTitle) && titleText!=null) titleText.setText(newTitle);
        }

        //以下都是用来做JS调用原生api的
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.info("onJsAlert = " + message);

            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .create().show();
            // The alert is confirmed as soon as it is shown, so the page's script resumes without
            // waiting for the user to close it.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Logger.info("onJsConfirm = " + message);

            // The dialog cannot be cancelled, so the JsResult is settled only by one of its two
            // buttons, which cancel or confirm it.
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
                    .setCancelable(false)
                    .create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,final String defaultValue,final JsPromptResult result) {
            Logger.info("onJsPrompt = " + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setCancelable(false);
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            builder.setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(input.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes every Back key event, so the prompt closes only through its buttons
                    // and its result is always settled.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            // Returning true tells the WebView that this client shows the dialog and will settle
            // the result.
            return true;
        }

    }

    /**
     * Logs page loading, sends resource errors to onLoadError, and resets pageLoading whenever a
     * page starts.
     */
    class ResultWebClient extends WebViewClient{
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.debug("  onReceivedError ===request: " + request + "     ---error: " + error);
            onLoadError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("  shouldOverrideUrlLoading===request:     ---url: " + url);
            // Defers to the default behaviour, so the WebView itself loads every navigated URL.
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // onBackPressed reads this flag when deciding whether Back only closes the code
            // dialog.
            pageLoading = false;
            Logger.debug("  PageStarted:     ---url: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("  PageStarted:     ---url: " + url);
        }
    }

    /**
     * JavaScript-callable receiver that only logs the HTML string it is given.
     */
    class HtmlProcessor{
        @JavascriptInterface
        public void processHTML(String html){
            Logger.debug("--------processHTML: ===" + html);
        }
    }

    public class JsBridge{
        @JavascriptInterface
        public void btn_share(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("-----验证学信网-分享:");
                    showShareDialog();
                }
            });
        }

        @JavascriptInterface
        public void btn_authentication(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("------验证学信网: 验证");
                    showCodeFragment();
                }
            });
        }
    }

    /**
     * Inflates the load-failure layout once and keeps it for later calls.
     */
    private void ensureLoadFailView(){
        if(loadFailView == null) {
            loadFailView = View.inflate(this, R.layout.layout_load_fail,null);
        }
    }

    private void onLoadError(){
    }

    @Override
    public void onShareLoadFailed() {
        dismissLoading();
        dismissCodeFragment();
        ToastUtils.show("未知错误");
        backButton.setVisibility(View.VISIBLE);
        RxView.clicks(backButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    @Override
    public void onShareDataLoaded(ShareBean.DataBean bean) {
        // Stores the model that the next showShareDialog call passes to ShareHelper.
        shareModel = new ShareModel(bean);
    }

    @Override
    public void onShareError(String info) {
        dismissLoading();
        dismissCodeFragment();
        ToastUtils.show(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so the current share helper can finish a share started in
        // another activity.
        super.onActivityResult(requestCode, resultCode, data);
        if(shareHelper != null) shareHelper.onActivityResult(requestCode,resultCode,data);
    }

    private boolean isReady(){
        return true;
    }

    /**
     * Passes type as the int 1. Finishing here keeps this page off the back stack.
     */
    private void startOfferBus(){
        Intent intent = new Intent(ResultReportActivity.this,OfferBusActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
        finish();
    }
    /**
     * Removes any fragment already tagged "codeFragment" in the same transaction that shows the
     * new one, so at most one such dialog exists. It also sets the flag that onBackPressed checks.
     */
    private void showCodeFragment(){

        FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("codeFragment");
        if (prev != null) {
            dismissLoading();
            ftTransaction.remove(prev);
        }

        codeFragmentShowing = true;
        codeFragment = new CodeVerifyFragment();

        // A submitted code starts verifyCode; the help action opens WebViewActivity on a fixed
        // help page.
        codeFragment.setCodeVerifyListener(new CodeVerifyFragment.CodeVerifyListener() {
            @Override
            public void onCodeSubmit(String s) {
                verifyCode(s);
            }

            @Override
            public void onCodeHelp() {
                Intent intent = new Intent(ResultReportActivity.this,WebViewActivity.class);
                intent.putExtra(Constants.URL,"https://api.jobsite.example/Public/EducationCode");
                startActivity(intent);
            }
        });
        codeFragment.setCancelable(true);
        codeFragment.show(ftTransaction,"codeFragment");
    }

    /**
     * Does nothing when no fragment is held, which lets the error and toast paths call it without
     * checking first.
     */
    private void dismissCodeFragment(){
        if(codeFragment != null){
            codeFragmentShowing = false;
            codeFragment.dismiss();
            codeFragment = null;
        }
    }
    /**
     * Closes the dialog and shows the loading indicator, then appends the code to a fixed query
     * URL. For example, code "AB12" gives a URL ending in vcode=AB12. HtmlFetcher.fetch runs on
     * the io scheduler and the result is handled on the main thread. The page HTML goes to
     * submitHtml under the key "html", and the result is expected back through callVerifyResult. A
     * failure shows a toast through showToast, which also clears the dialog and the loading
     * indicator.
     */
    private void verifyCode(String code){
        dismissCodeFragment();
        showLoading(true,R.string.auth_msg);
        io.reactivex.Observable.just("http://www.chsi.com.cn/xlcx/bg.do?srcid=bgcx&ln=cn&vcode=" + code)
                .subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                return HtmlFetcher.fetch(s);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String html) throws Exception {
                Logger.debug("-------学信网html----" + html);
                Map<String,String> data = new HashMap<>();
                data.put("html",html);
                offerPresenter.submitHtml(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.debug("-------学信网html error----" + throwable);
                showToast("未知错误");
            }
        });
    }
    @Override
    public void onBackPressed() {
        Logger.debug("-----返回按键");
        if(pageLoading)  startOfferBus();
        else if(codeFragmentShowing){
            dismissCodeFragment();
            dismissLoading();
        }else startOfferBus();
    }

    @Override
    public void callVerifyResult(String value) {
        Logger.debug("------验证学信网: " + value);
        dismissLoading();
        // value is placed into the call without quotes, so it must already be a JavaScript
        // expression. For example, "1" runs getVailResult(1) in the page.
        webView.loadUrl("javascript:getVailResult(" + value + ")");
    }

    @Override
    public void setOfferPresenter(OfferBusPresenter presenter) {
        offerPresenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        dismissCodeFragment();
        dismissLoading();
        ToastUtils.show(msg);
    }
}
