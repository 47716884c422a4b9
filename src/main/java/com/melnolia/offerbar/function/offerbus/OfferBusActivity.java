/*
 * Shows a campaign web page inside a WebView and connects it to a presenter that advances a
 * multi-step flow. The stored cookie is added to the page URL. Page script reaches native code
 * through the "android" bridge, whose btn_next goes to nextStep, as does the confirm button.
 * nextStep sends a JSON step payload to the presenter. The presenter replies through the
 * OfferBusView callbacks: showMessage hands the reply to ActivityRouter and showError shows a
 * toast. Native tiles under the page open related screens directly. A later intent carrying type 1
 * closes this screen.
 */
package com.melnolia.offerbar.function.offerbus;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.mine.activity.PersonInfoActivity;
import com.melnolia.offerbar.function.resume.ResumeOnlineActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OfferBusActivity extends BaseActivity implements OfferBusView{

  /**
   * Page name for the MobclickAgent onPageStart/onPageEnd pair in onResume and onPause, so each
   * visit is timed from resume to pause.
   */
  private final String tag = "OfferBusActivity";
  OfferBusPresenter2 presenter;
  private View backView;
  private TextView titleView;
  private TextView confirmView;
  private WebView webView;
  private String url;

  @Override protected void onResume() {
    MobclickAgent.onPageStart(tag);
    super.onResume();
  }

  @Override protected void onPause() {
    MobclickAgent.onPageEnd(tag);
    super.onPause();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_offer_bus;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // the presenter registers itself through setPresenter
    new OfferBusPresenter2(this);
    backView = findViewById(R.id.titlebar_back);
    titleView = (TextView) findViewById(R.id.titlebar_text);
    titleView.setText("春招·季");

    confirmView = (TextView) findViewById(R.id.confirm);
    webView = (WebView) findViewById(R.id.webView);
    url = "https://api.campusapp.example/Public/OfferBusIndex";
    // The base address has no "?", so the cookie becomes the first query parameter. The else
    // branch keeps the URL valid if a query is ever present: ".../OfferBusIndex?a=1" becomes
    // "...?a=1&Cookie=...". A missing preference yields an empty "Cookie=" value.
    if (url.lastIndexOf("?") < 0) url += "?Cookie=" + PrefsUtil.getString("Cookie", "");
    else url += "&Cookie=" + PrefsUtil.getString("Cookie", "");

    RxView.clicks(findViewById(R.id.titlebar_back)).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        finish();
      }
    });

    webView = (WebView) findViewById(R.id.webView);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存
    webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage 功能
    webView.getSettings().setJavaScriptEnabled(true);
    // Page script reaches the bridge as window.android. Only methods marked @JavascriptInterface
    // are callable from the page.
    webView.addJavascriptInterface(new JsBridge(), "android");

    webView.setWebChromeClient(new DialogChromeClient());
    webView.setWebViewClient(new PageViewClient());
    // setMixedContentMode exists only from API 21. NEVER_ALLOW stops an https page from loading
    // http subresources.
    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    webView.loadUrl(url);

    // Runs after the views are looked up, because the subscriptions read the backView and
    // confirmView fields.
    bindClickListeners();
  }

  private void bindClickListeners() {
    // throttleFirst passes the first click and drops any further clicks for 300 ms, so a quick
    // double tap finishes or opens a screen only once.
    RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        finish();
      }
    });

    RxView.clicks(confirmView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        nextStep();
      }
    });

    RxView.clicks(findViewById(R.id.cet)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, CityCETActivity.class);
        startActivity(intent);
      }
    });
    RxView.clicks(findViewById(R.id.ability)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, AbilityInfoActivity.class);
        startActivity(intent);
      }
    });
    RxView.clicks(findViewById(R.id.nature)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, NatureInfoActivity.class);
        startActivity(intent);
      }
    });
    RxView.clicks(findViewById(R.id.info)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, PersonInfoActivity.class);
        intent.putExtra("pageType", 1);
        startActivity(intent);
      }
    });
    RxView.clicks(findViewById(R.id.resume)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, ResumeOnlineActivity.class);
        intent.putExtra("pageType", 1);
        startActivity(intent);
      }
    });
    RxView.clicks(findViewById(R.id.work)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, ShowOrderWorkActivity.class);
        intent.putExtra("pageType", 1);
        startActivity(intent);
      }
    });
    RxView.clicks(findViewById(R.id.result)).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Intent intent = new Intent(OfferBusActivity.this, ResumeOnlineActivity.class);
        intent.putExtra("pageType", 1);
        startActivity(intent);
      }
    });
  }

  /**
   * Called from the OfferBusPresenter2 constructor in onCreate; nextStep and the other callbacks
   * depend on this field having been set there.
   */
  @Override public void setPresenter(OfferBusPresenter2 presenter) {
    this.presenter = presenter;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public void hideLoading() {
    hideProgress();
  }

  /**
   * Builds a one-entry map whose value is the string "0" (0+"" turns the int into text). JsonUtils
   * serializes it to a payload like {"current_step":"0"} for submitStep. Both the confirm button
   * and the page's btn_next call reach this method.
   */
  @Override public void nextStep() {
    Map<String, String> params = new HashMap<>();
    params.put("current_step", 0+"");
    presenter.submitStep(JsonUtils.toJson(params));
  }

  /**
   * Passes the presenter's message text, with this activity as context, to ActivityRouter.route.
   */
  @Override public void showMessage(String message) {
    ActivityRouter.route(this, message);
  }

  @Override public void showError(String error) {
    hideProgress();
    ToastUtils.show(error);
  }

  /**
   * Unlike showError, this only clears the progress indicator and shows the user nothing.
   */
  @Override public void onRequestFailed(String error) {
    hideProgress();
  }

  public class JsBridge {

    /**
     * WebView calls bridge methods on a background thread rather than the main thread, so the work
     * is posted through runOnUiThread before it touches the presenter or the views.
     */
    @JavascriptInterface public void btn_next() {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // 这里是UI线程
          // 可以更新UI、Toast
          Logger.debug("------offerbus, next step ");
          nextStep();
        }
      });
    }
  }

  class PageViewClient extends WebViewClient {

    /**
     * This overload exists only from API 23. It is reported for every failed resource, not just
     * the main page, so only a main-frame failure replaces the whole body with the error
     * text.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M) @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      Logger.debug("  onReceivedError ===" + "request: " + request + "     ---error: " + error);
      if (!request.isForMainFrame()) return;
      // 设置自定义错误页面
      view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
    }

    /**
     * The super implementation returns false, so the WebView loads every link itself instead of
     * handing it to another app.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Logger.debug("  onReceivedError ===" + "request: " + "     ---url: " + url);
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }
  }

  class DialogChromeClient extends WebChromeClient {

    @Override public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
    }

    /**
     * result.confirm() runs right after the dialog is shown, so the page script resumes at once
     * instead of waiting for the OK tap. Returning true tells the WebView the alert was handled,
     * so it shows no dialog of its own.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      Logger.info("onJsAlert = " + message);

      new AlertDialog.Builder(view.getContext()).setTitle("提示")
          .setMessage(message)
          .setNegativeButton("确定", null)
          .setCancelable(false)
          .create()
          .show();
      result.confirm();
      return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
      Logger.info("onJsConfirm = " + message);

      // The JsResult is resolved only by one of the two buttons. setCancelable(false) blocks
      // dismissal by back press or an outside tap, which would otherwise leave the script's
      // confirm() unanswered.
      new AlertDialog.Builder(view.getContext()).setTitle("提示")
          .setMessage(message)
          .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              result.cancel();
              dialog.dismiss();
            }
          })
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              result.confirm();
              dialog.dismiss();
            }
          })
          .setCancelable(false)
          .create()
          .show();
      return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
        final JsPromptResult result) {
      Logger.info("onJsPrompt = " + message);
      // The positive button returns the typed text, pre-filled with defaultValue. The neutral
      // button cancels, which makes prompt() return null in the page.
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
      builder.setTitle("提示").setMessage(message).setCancelable(false);
      final EditText editText = new EditText(view.getContext());
      editText.setSingleLine();
      editText.setText(defaultValue);
      builder.setView(editText);
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          result.confirm(editText.getText().toString());
        }
      });
      builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          result.cancel();
        }
      });
      builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Consumes the back key by returning true for it, so the dialog can only be closed
          // through one of its buttons and the prompt is always answered.
          return keyCode == KeyEvent.KEYCODE_BACK;
        }
      });
      builder.create().show();
      return true;
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger.debug("-----intent: "+intent);
    // An intent without the extra gives -1. Only a value of 1 finishes the activity; any other
    // value leaves it open.
    int extra = intent.getIntExtra("type", -1);
    if (extra==1){
      finish();
    }
  }
}
