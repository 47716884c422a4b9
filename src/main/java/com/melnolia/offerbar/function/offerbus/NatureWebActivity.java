/*
 * Runs one stage of an exam in a WebView that loads a fixed remote page, while the presenter
 * fetches the question set for the stage chosen by the intent's type. The cookie stored in
 * preferences is added to the page address as a query parameter. The questions reach the page's
 * sendQuestion function from whichever of onPageFinished and onDataLoaded runs second, coordinated
 * through pageLoaded and questionJson. Answers come back through the bridge named "android" and
 * are submitted with the step code and paper id. A load error on the main page replaces the
 * WebView with a failure layout.
 */
package com.melnolia.offerbar.function.offerbus;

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
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NatureWebActivity extends BaseActivity implements OfferBusView {
    private final String tag = "ExamWebActivity";

    private WebView webView;
    private TextView titleView;
    private View backButton;
    private View loadFailView;

    private String url;
    private String title;
    private LinearLayout webParent;
    /**
     * Stage code for presenter.loadExam: "1" for type 0 and "2" for any other type.
     */
    private String stage;
    /**
     * Step code sent as current_step with each answer, paired with the stage: "5" with "1" and "6"
     * with "2".
     */
    private String currentStep;
    OfferBusPresenter2 presenter;
    /**
     * Last loaded question array as JSON text, ready to place inside the sendQuestion call; null
     * until data arrives.
     */
    String questionJson;
    /**
     * Set by onPageFinished and never cleared. It tells onDataLoaded whether the page is already
     * waiting for the questions.
     */
    boolean pageLoaded = false;//网页是否已经加载完成
    /**
     * Taken from the same response as the questions and sent with each answer; null before any
     * data arrives.
     */
    String paperId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nature_exam_web;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is kept from this call. The presenter field is set only by setPresenter, and
        // presenter.loadExam at the end of onCreate needs it to be set by then.
        new OfferBusPresenter2(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, which selects step "5" and stage "1"; any non-zero type
            // selects step "6" and stage "2".
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 0:
                    currentStep = "5";
                    stage = "1";
                    break;
                default:
                    currentStep = "6";
                    stage = "2";
                    break;
            }
        }
        url = getIntent().getStringExtra(Constants.KEY_URL);
        title = getIntent().getStringExtra("title");
        url = "https://www.quiz.example/view/exam/character.html";

        // Picks "?" or "&" depending on whether the address already has a query. The fixed page
        // address has none, so it ends in "?Cookie=" followed by the stored value.
        if (url.lastIndexOf("?") < 0) {
            url += "?Cookie=" + PrefsUtil.getString("Cookie", "");
        } else {
            url += "&Cookie=" + PrefsUtil.getString("Cookie", "");
        }

        titleView = (TextView) findViewById(R.id.titlebar_text);
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        // The title-bar back arrow finishes this screen without routing anywhere.
        RxView.clicks(findViewById(R.id.titlebar_back)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the sendQuestion calls and for the bridge, which scripts reach
        // as window.android.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NatureWebJsBridge(), "android");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new NatureWebChromeClient());
        webView.setWebViewClient(new NatureWebViewClient());
        // From API 21, compatibility mode lets the platform decide which insecure subresources a
        // secure page may load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // showLoadFail replaces this parent's children, and the cast assumes the WebView sits
        // directly inside a LinearLayout.
        webParent = (LinearLayout) webView.getParent();
        // Runs before loadUrl so that an early load error already has a failure view to show.
        initLoadFailView();
        webView.loadUrl(url);//网页加载提交cookie
        presenter.loadExam(stage);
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
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    /**
     * Inflates the failure layout once, with no parent, so showLoadFail can attach it later.
     */
    private void initLoadFailView(){
        if (loadFailView == null) {
            loadFailView = View.inflate(this, R.layout.layout_load_fail, null);
        }
    }

    /**
     * Removes every child of the WebView's parent, the WebView included, and puts the failure
     * layout in its place, filling the parent.
     */
    private void showLoadFail(){
        webParent.removeAllViews();
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParent.addView(loadFailView, 0, lps);
    }

    @Override
    public void setPresenter(OfferBusPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return null;
    }


    @Override
    public void hideProgress() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void openNext(String json) {
        Logger.debug("json----" + json);
        ActivityRouter.route(this, json);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onDataLoaded(String json) {
        JSONArray questionList = new JSONArray();
        try {
            JSONObject data = new JSONObject(json).getJSONObject("Data");
            paperId = data.getString("paper_id");
            questionList = data.getJSONArray("question");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        questionJson = questionList.toString();

        Logger.debug("-----loadDataSuccess-" + questionJson);
        // Sends the questions only when the page has already finished loading; otherwise
        // onPageFinished will send them once the page is ready.
        if (pageLoaded){
            webView.loadUrl("javascript:sendQuestion("+ questionJson +")");
        }
    }

    class NatureWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-empty page title replaces the caption taken from the intent.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title) && titleView != null) {
                titleView.setText(title);
            }
        }

        /**
         * Js的 alert
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // confirm() is called right after show(), so the script does not wait for the button.
            // Returning true stops the WebView from showing its own alert.
            Logger.debug("onJsAlert = " + message);
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .create()
                    .show();
            result.confirm();
            return true;
        }

        /**
         * 带有取消按钮的对话框(Confirm)
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The script waits until the JsResult is settled by the cancel button, the confirm
            // button or a cancel such as the back key.
            Logger.info("onJsConfirm = " + message);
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
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }

        /**
         * 带有输入框的对话框(输入框默认值为defaultValue)
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // With cancelling turned off and back swallowed by the key listener, only the two
            // buttons can settle the prompt. Confirm passes back the text field, which starts as
            // defaultValue.
            Logger.info("onJsPrompt = " + message);
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setCancelable(false);
            final EditText editText = new EditText(view.getContext());
            editText.setSingleLine();
            editText.setText(defaultValue);

            builder.setView(editText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(editText.getText().toString());
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only the back key and leaves every other key to normal handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            return true;
        }
    }

    class NatureWebViewClient extends WebViewClient{

        /**
         * 请求错误时
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is only called on API 23 and later. Errors for images or scripts
            // inside the page are logged and ignored, and only a failure of the page itself swaps
            // in the failure layout.
            Logger.debug("  onReceivedError ===request: " + request + "     ---error: " + error);
            if (!request.isForMainFrame()) return;
            NatureWebActivity.this.showLoadFail();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("  onReceivedError ===request: " + "     ---url: " + url);
            Logger.debug("---shouldOverrideUrlLoading:");
            // The default result keeps every navigated link inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
            Logger.debug("---onPageStarted:");
        }

        /**
         * 网页加载完毕
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("---onPageFinished: 页面加载完成：传入json");
            // Marks the page as ready and sends questionJson at once. If the questions are still
            // loading, null becomes sendQuestion(null), and onDataLoaded resends once they arrive
            // because pageLoaded is now true.
            pageLoaded = true;
            webView.loadUrl("javascript:sendQuestion("+ questionJson +")");
        }

    }

    public class NatureWebJsBridge {
        @JavascriptInterface
        public void getAnswer(final String answer) {
            Logger.debug("-----answer-" + answer);
            // Moves the submission onto the main thread, where the activity's fields and presenter
            // are otherwise used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's answer string is passed on unchanged next to the step code and
                    // paper id. Key order in the JSON body is not fixed, because the map is a
                    // HashMap.
                    Map map = new HashMap();
                    map.put("current_step", currentStep);
                    map.put("paper_id", paperId);
                    map.put("answers", answer);
                    presenter.submitAnswer(JsonUtils.toJson(map));
                }
            });
        }
    }
}
