/*
 * Shows a company's career-talk page from the server in a WebView. onCreate builds the page URL
 * from the cid and ctid intent extras plus the stored Cookie preference. It then turns on
 * JavaScript and DOM storage, sets mixed-content handling and loads the page. JsChromeClient puts
 * the page title in the title bar and answers the page's alert, confirm and prompt calls with
 * native dialogs. WebClient logs navigation with the query stripped and replaces the body with a
 * fixed message when the main frame fails to load.
 */
package com.melnolia.offerbar.function.company;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NormalCompanyWebActivity extends BaseActivity {

    private final String TAG = "NormalCompanyWebActivity";

    private TextView titleView;
    private ImageView backView;
    private WebView webView;
    String url;
    String title;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backView = (ImageView) findViewById(R.id.titlebar_back);
        titleView = (TextView) findViewById(R.id.titlebar_text);

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        RxView.clicks(findViewById(R.id.titlebar_back)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        Intent intent = getIntent();
        String cid = intent.getStringExtra("cid");
        String ctid = intent.getStringExtra("ctid");
        // Uri.encode escapes the two ids, so a value holding & or = stays a single parameter; the
        // Cookie preference, or an empty string when none is stored, is the last parameter.
        url = "https://api.careerapp.example/company/novipinfo?cid="+Uri.encode(cid)+"&ct_id="+Uri.encode(ctid)+"&Cookie="+ PrefsUtil.getString("Cookie","");

        webView = (WebView) findViewById(R.id.webView);

        //WebSetting方面的设置
        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
        // JavaScript must be on for the page's own scripts and for the javascript: URL that
        // WebClient loads when the main frame fails.
        settings.setJavaScriptEnabled(true);//支持js
        settings.setAppCacheEnabled(false);//设置应用缓存,默认不缓存
        // DOM storage lets the page keep data in localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);

        // Both clients are set before loadUrl, so the first page's title, dialogs and errors
        // already go through them.
        webView.setWebChromeClient(new JsChromeClient());
        webView.setWebViewClient(new WebClient());
        // setMixedContentMode exists only from API 21; compatibility mode lets the https page load
        // some http subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);
        bindBackButton();
    }

    private void bindBackButton(){
        RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_company_web;
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    /**
     * Each dialog handler returns true, so WebView shows no dialog of its own and the page waits
     * until its JsResult is resolved.
     */
    class JsChromeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title is ignored, so the title bar keeps its previous text.
            if(!TextUtils.isEmpty(title) && titleView != null){
                titleView.setText(title);
            }
        }

        /**
         * 处理js中的alert弹出对话框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // 构建一个Builder来显示ok对话框
            Logger.i("onJsAlert = "+message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示");//标题
            builder.setMessage(message);//内容
            builder.setNegativeButton("确定", null);//确定按钮
            // Back and outside taps cannot close the alert; only its button can, and that button
            // has no listener.
            builder.setCancelable(false);
            AlertDialog okDialog=builder.create();
            okDialog.show();
            // The result is confirmed as soon as the dialog shows, so the page's alert() returns
            // before the user taps the button.
            result.confirm();
            return true;
        }

        /**
         * 处理js中的confirm 弹出对话框
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Logger.i("onJsConfirm = "+message);
            // 构建一个builder来显示网页中的确认对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示");//标题
            builder.setMessage(message);//内容
            // Each way out resolves the JsResult once. The negative button cancels, the positive
            // button confirms, and a back or outside cancel runs the cancel listener. dismiss()
            // does not call that listener, so a button press is not counted twice. The page's
            // confirm() then returns false or true.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).create().show();

            return true;
        }

        /**
         * 处理js中的输入型Prompt
         * 通过result.confirm(value)把值传递回去
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            Logger.i("onJsPrompt = "+message);
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message);

            // 声明一个输入框来供用户输入
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            // The page's default value is prefilled, so confirming without typing returns it.
            input.setText(defaultValue);
            builder.setView(input)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String value = input.getText().toString();
                    // The typed text becomes the return value of the page's prompt(); the neutral
                    // button makes prompt() return null instead.
                    result.confirm(value); //回调给js , 即完成点击响应事件
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            // 屏蔽按键
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true for both the down and up events of the back key, so back is
                    // consumed and cannot cancel the prompt; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            return true;
        }

    }

    /**
     * Logs each navigation step with the query removed and handles load errors in the main frame.
     */
    class WebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.d("  onReceivedError ===request: "+request+ "     ---error: "+error);
            // For a main-frame failure, replaces the page body with a fixed message. The request and error are only logged.
            if (!request.isForMainFrame()) {
                return;
            }
            // The javascript: URL runs in the current document, which works only because onCreate
            // enabled JavaScript.
            view.loadUrl("javascript:document.body.innerHTML=\"" +"Page NO FOUND！"+ "\"");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("  shouldOverrideUrlLoading===request:     ---url: "+withoutQuery(url));
            // The default implementation returns false, so every link loads inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d("  PageStarted:     ---url: "+withoutQuery(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("  PageStarted:     ---url: "+withoutQuery(url));
        }

        // Drops the query, which carries the session cookie
        private String withoutQuery(String url) {
            // A null URL comes back as null, and a URL without '?' is returned whole.
            if (url == null) {
                return null;
            }
            int index = url.indexOf('?');
            // For example, page?cid=1&Cookie=abc becomes page.
            return index < 0 ? url : url.substring(0, index);
        }
    }

}
