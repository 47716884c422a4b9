/*
 * Shows one job's detail page: an HTML page from the app's assets renders the job inside a
 * WebView, while native views around it handle favorites, sharing and sending a resume. initViews
 * reads the job id and creates JobPresenter and SharePresenter, which reach the activity through
 * setPresenter and attachPresenter. initData then starts the job and share requests and loads the
 * page. The job JSON is pushed to the page from both onPageFinished and showJobInfo, so whichever
 * of page load and response ends last delivers the data. Favorite clicks go through the presenter;
 * its callbacks flip the local flag, refresh the button and post a FavoriteEvent.
 */
package com.melnolia.offerbar.function.job;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.favorite.FavoriteEvent;
import com.melnolia.offerbar.function.share.SharePresenter;
import com.melnolia.offerbar.function.share.ShareView;
import com.melnolia.offerbar.share.ShareBean;
import com.melnolia.offerbar.share.ShareHelper;
import com.melnolia.offerbar.share.ShareModel;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.utils.UserManager;
import com.melnolia.offerbar.widget.ObservableWebView;
import com.melnolia.offerbar.widget.dialog.ResumeDialogView;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class JobWebActivity extends BaseActivity implements ShareView, JobContract.View2 {
    private JobContract.Presenter presenter;
    private TextView favoriteText;
    /**
     * Read from the "jobid" extra set by createIntent. Used for the job request, the favorite
     * calls and the share request.
     */
    private String jobId;
    private String jobUrl;
    private View backButton;
    private TextView titleView;
    private ObservableWebView webView;
    private TextView dateText;
    private View tipsView;
    private View sendButton;
    private ImageView favoriteIcon;
    private View favoriteLayout;
    private View shareText;
    private View shareLayout;
    private View statusBarView;
    private ShareModel shareModel;
    private ShareHelper shareHelper;
    private SharePresenter commonPresenter;
    /**
     * Holds the first company address or, failing that, the application URL. hasEmail tells
     * ResumeDialogView which of the two it got.
     */
    private String email;
    private boolean hasEmail;
    /**
     * Set only in showJobInfo. company stays null until the job response arrives, which is why the
     * favorite click checks it.
     */
    private JobInfoBean.Content.Job job;
    private JobInfoBean.Content.Company company;
    private final String TAG = "JobWebActivity";
    /**
     * Starts empty, so a page finish before the response runs javascript:jobInfo() with no
     * argument. After showJobInfo it holds the content object as JSON text.
     */
    private String jobJson="";


    /**
     * The extra key must match the one initViews reads.
     */
    public static Intent createIntent(Context context, String jobId) {
        Intent intent = new Intent(context, JobWebActivity.class);
        intent.putExtra("jobid", jobId);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_web;
    }

    @Override
    public void onResume() {
        // Analytics page timing is bracketed by onResume and onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.statusBarView(statusBarView).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registering needs the @Subscribe method onFavorite below, or EventBus throws.
        EventBus.getDefault().register(this);
        jobId = getIntent().getStringExtra("jobid");
        jobUrl = "file:///android_asset/job/job.html";
        // The instances are not kept here; they reach the fields through setPresenter and
        // attachPresenter.
        new JobPresenter(this);
        new SharePresenter(this);
    }

    @Override
    protected void initData() {
        webView = (ObservableWebView) findViewById(R.id.web);
        presenter.loadJobInfo(jobId);
        statusBarView = findViewById(R.id.status_bar_2);
        backButton = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        sendButton = findViewById(R.id.btn_send);
        shareLayout = findViewById(R.id.ll_share);
        shareText = findViewById(R.id.tv_share);
        favoriteLayout = findViewById(R.id.ll_favorite);
        favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
        favoriteText = (TextView) findViewById(R.id.tv_favorite);
        dateText = (TextView) findViewById(R.id.tv_date);
        tipsView = findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);

        // Share content is requested up front with this job's id. The answer arrives in
        // showShareContent and decides whether the share row is clickable.
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.TYPE_KEY, Constants.TYPE_CODE_2);
        map.put(Constants.ID_KEY, jobId);
        commonPresenter.share(map);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must stay on: the page's jobInfo function is called through javascript: URLs,
        // and goCompany is called from page script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop on, hence the check. This mode blocks
            // insecure subresources requested by a secure origin.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(jobUrl);
        titleView.setVisibility(View.GONE);

    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        RxView.clicks(backButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                this.onError((Throwable) o);
            }

            public void onError(Throwable e) throws Exception {
            }
        });
        RxView.clicks(favoriteLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Logged-out users get a toast and the login screen. While company is still null
                // the click does nothing, since the current favorite state is not yet known.
                if (!UserManager.getInstance().isLogin()) {
                    JobWebActivity.this.showToast(ColorUtils.getString(R.string.not_login));
                    CompanyNavigator.openLogin(JobWebActivity.this);
                } else if (JobWebActivity.this.company != null) {
                    JobWebActivity.this.showLoading();
                    // The local flag picks the request: a followed job is cancelled, any other is
                    // added. Loading is hidden again by showFavoriteMessage when a success
                    // callback arrives.
                    if (JobWebActivity.this.company.isFocusJob()) {
                        JobWebActivity.this.presenter.cancelFavorite(JobWebActivity.this.jobId);
                    } else {
                        JobWebActivity.this.presenter.addFavorite(JobWebActivity.this.jobId);
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                this.onError((Throwable) o);
            }

            public void onError(Throwable e) throws Exception {
                // Hides the loading dialog if the click stream itself errors.
                JobWebActivity.this.showEmpty();
            }
        });
        RxView.clicks(shareLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Builds a new ShareHelper from the current shareModel on every click;
                // onActivityResult forwards to the latest one.
                JobWebActivity.this.initShareHelper();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                this.onError((Throwable) o);
            }

            public void onError(Throwable e) throws Exception {
            }
        });
    }

    @Override
    public void showJobInfo(String json) {
        JSONObject jsonObject;
        // Only the content object is handed to the page. If it cannot be read, an empty object is
        // used instead, so the page gets {}.
        try {
            jsonObject = new JSONObject(json).getJSONObject("content");
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        jobJson = jsonObject.toString();
        // Parses the same string again with fastjson to get the typed job and company beans used
        // by the native views.
        JobInfoBean bean = com.alibaba.fastjson.JSONObject.parseObject(json, JobInfoBean.class);
        job = bean.getContent().getJob_info();
        company = bean.getContent().getCompany();
        setupEmailButton();
        com.apkfuns.logutils.LogUtils.d("--jobinfo:----- " + jobJson);
        // Pushes the data in case the page finished loading before this response; onPageFinished
        // covers the reverse order.
        webView.loadUrl("javascript:jobInfo(" + jobJson + ")");

        refreshFavoriteState();
    }

    @SuppressLint("CheckResult")
    private void setupEmailButton() {
        List<String> company_ws_email = company.getCompany_ws_email();
        // Prefers the first listed address: a list of two addresses gives the first, with hasEmail
        // true. A null or empty list uses the application URL and sets hasEmail false.
        if (company_ws_email != null && company_ws_email.size() > 0) {
            email = company_ws_email.get(0);
            hasEmail = true;
        } else {
            email = company.getCompany_ws_url();
            hasEmail = false;
        }
        RxView.clicks(sendButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Reads the fields at click time, so the latest email and hasEmail are used. With
                // neither an address nor a URL the click does nothing.
                if (TextUtils.isEmpty(JobWebActivity.this.email)) {
                    return;
                }
                new ResumeDialogView(JobWebActivity.this).showResume(JobWebActivity.this.email, JobWebActivity.this.hasEmail);
            }
        });
    }

    @Override
    public void onFavoriteCanceled() {
        // Updates the local flag instead of reloading the job, so the button follows the server's
        // answer without another request.
        company.setIs_focus_job(0);
        refreshFavoriteState();
        showFavoriteMessage("取消成功");
    }

    @Override
    public void onFavorited() {
        company.setIs_focus_job(1);
        refreshFavoriteState();
        showFavoriteMessage("关注成功");
    }

    /**
     * Hides the loading dialog, shows the toast and posts FavoriteEvent. This activity's own
     * subscriber also receives the event and ignores it.
     */
    private void showFavoriteMessage(String message) {
        showEmpty();
        ToastUtils.show(message);
        EventBus.getDefault().post(new FavoriteEvent());
    }

    private void refreshFavoriteState() {
        String text;
        // Reads the flag set by showJobInfo or by the favorite callbacks, so company must already
        // be non-null here.
        if (company.isFocusJob()) {
            text = "已关注";
            favoriteIcon.setImageResource(R.drawable.icon_favorited);
        } else {
            favoriteIcon.setImageResource(R.drawable.icon_favorite_none);
            text = "关注";
        }
        favoriteText.setText(text);
        // Shows the application window from the two millisecond getters, formatted with a
        // month-day pattern.
        dateText.setText("网申:" + ColorUtils.formatDateRange(company.getCompany_ws_start_time(),
                company.getCompany_ws_end_time(), "MM月dd日"));
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {

    }

    @Override
    public void setPresenter(JobContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * hideLoading, showEmpty and showToast all clear the loading indicator through hideLoadingDialog.
     */
    @Override
    public void hideLoading() {
        showEmpty();
    }

    @Override
    public void showError() {

    }

    @Override
    public void showToast(String msg) {
        showEmpty();
        ToastUtils.show(msg);
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void showEmpty() {
        hideLoadingDialog();
    }

    @Override
    public void showShareContent(ShareBean.DataBean data) {
        // A null answer makes the share row unclickable. Otherwise the data becomes the model that
        // ShareHelper receives on click.
        if (data != null) {
            shareLayout.setClickable(true);
            shareModel = new ShareModel(data.getLink(), data.getLogo(), data.getTitle(), data.getDesc());
        } else {
            shareLayout.setClickable(false);
        }
    }

    @Override
    public void attachPresenter(SharePresenter sharePresenter) {
        commonPresenter = sharePresenter;
    }

    private void initShareHelper() {
        shareHelper = new ShareHelper(this, shareModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareHelper exists only after a share click, so results that arrive before one are not
        // forwarded.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    // Exposed to the page's script under the name "android".
    public class JsBridge {
        @JavascriptInterface
        public void goCompany(final String companyName) {
            com.apkfuns.logutils.LogUtils.d("-----公司-" + companyName);
            // The page may pass the text "undefined" when it has no company name. That value and
            // empty or null names are ignored.
            if ("undefined".equals(companyName)) {
                return;
            }
            if (TextUtils.isEmpty(companyName)) {
                return;
            }
            JobWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CompanyNavigator.open(JobWebActivity.this, companyName);
                }
            });
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // The title text is stored, but the view stays hidden, as initData left it.
            if (!TextUtils.isEmpty(title) && JobWebActivity.this.titleView != null) {
                JobWebActivity.this.titleView.setText(title);
                JobWebActivity.this.titleView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String str, String msg, final JsResult jsResult) {
            com.apkfuns.logutils.LogUtils.d("onJsAlert = " + msg);
            // Shows the message but confirms at once, so the page's script continues without
            // waiting for the dialog. Returning true keeps WebView from showing its own dialog.
            new AlertDialog.Builder(webView.getContext()).setTitle("提示").setMessage(msg).setNegativeButton("确定", null).setCancelable(false).create().show();
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String str, String msg, final JsResult jsResult) {
            com.apkfuns.logutils.LogUtils.e("onJsConfirm = " + msg);
            // Every exit resolves jsResult once: the cancel button, the confirm button, or
            // cancelling the dialog, which goes through the cancel listener.
            new AlertDialog.Builder(webView.getContext()).setTitle("提示").setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.cancel();
                    dialogInterface.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.confirm();
                    dialogInterface.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    jsResult.cancel();
                }
            }).create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String str, String msg, String defaultValue, final JsPromptResult jsPromptResult) {
            com.apkfuns.logutils.LogUtils.e("onJsPrompt = " + msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setTitle("提示").setMessage(msg);
            final EditText inputView = new EditText(webView.getContext());
            inputView.setSingleLine();
            inputView.setText(defaultValue);
            builder.setView(inputView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirms with whatever text is in the field, which starts as defaultValue.
                    jsPromptResult.confirm(inputView.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsPromptResult.cancel();
                }
            });
            // Swallow all key events so the prompt cannot be dismissed without a choice.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Returns true only for the back key, consuming it so back cannot close the
                    // prompt; other keys are passed on.
                    return i == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            return true;
        }
    }

    class WebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged; the page is left as it is.
            com.apkfuns.logutils.LogUtils.d("  onReceivedError ===request: " + request + "     ---error: " + error);


        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            com.apkfuns.logutils.LogUtils.d("  onReceivedError ===request: " + "     ---url: " + url);
            com.apkfuns.logutils.LogUtils.d("---shouldOverrideUrlLoading:");
            // Defers to WebViewClient's default, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            com.apkfuns.logutils.LogUtils.d("---onPageStarted:");


        }

        // Hands the job JSON to the page once it has loaded.
        @Override
        public void onPageFinished(WebView view, String url) {
            com.apkfuns.logutils.LogUtils.d("---onPageFinished: 页面加载完成：传入json: " +jobJson);
            // Runs after every page finish. If the response is not in yet, jobJson is empty and
            // the call becomes jobInfo().
            webView.loadUrl("javascript:jobInfo(" + jobJson + ")");
        }


    }
}
