/*
 * Shows a company's details by loading a bundled HTML page into a WebView and feeding it JSON
 * fetched through a View2 presenter. initViews starts four requests: company intro, recruit, jobs
 * and career talks. Each reply's content object is cached per tab, and renderTab passes the cached
 * JSON to the page's renderAll or moreList JavaScript functions. The page calls back through
 * JsBridge, exposed as "android", to switch tabs, fetch the next page, toggle a talk's focus or
 * open a job. currentTab, loadingMore and focusTalkPending are shared by these paths and decide
 * whether a reply is rendered at once.
 */
package com.melnolia.offerbar.function.company;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.share.ShareView;
import com.melnolia.offerbar.function.share.SharePresenter;
import com.melnolia.offerbar.function.company.dao.CompanyDetailBean;
import com.melnolia.offerbar.function.company.dao.TalkBean;
import com.melnolia.offerbar.function.favorite.FavoriteEvent;
import com.melnolia.offerbar.function.job.JobWebActivity;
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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailWebActivity extends BaseActivity implements ShareView, CompanyDetailContract.Presenter {
    private ObservableWebView webView;

    /**
     * Tab code used by renderTab and loadMoreData: 1 intro, 2 recruit, 3 jobs, 4 career talks; the
     * starting value comes from the launch bundle.
     */
    private int currentTab;
    private String pageUrl;

    /**
     * Tab names exchanged with the page's JavaScript; renderTab treats any other name as the intro
     * tab.
     */
    final String tabJob = "main_job";
    final String tabCareer = "main_career";
    final String tabIntro = "main_intro";
    final String tabRecruit = "main_recruit";

    /**
     * Latest content object per tab as a JSON string, set by the onXLoaded callbacks; until a
     * reply arrives the field is null, and string concatenation in renderTab then passes the
     * literal null to the page.
     */
    private String jobJson;
    private String careerJson;
    private String introJson;
    private String recruitJson;


    /**
     * Starts at 1 and grows by one with each load-more on the jobs tab.
     */
    private int jobPage = 1;
    private final int pageSize = Constants.PAGE_SIZE;
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * careerPage grows with each career load-more and is reset to 1 after any talk focus change;
     * loadingMore is set by loadMoreData and cleared at the end of renderTab, and while it is set
     * a reply is appended with moreList instead of replacing the tab.
     */
    private int careerPage = 1;
    private boolean loadingMore = false;

    private CompanyDetailContract.View2 presenter;
    private ImageView favoriteIcon;
    private TextView titleText;
    private TextView dateText;
    private String companyId;
    private Map<String, Object> jobParams;
    private Map<String, Object> careerParams;
    /**
     * Company part of the intro reply; it is null until onCompanyLoaded runs, so favorite taps
     * before then are ignored.
     */
    private CompanyDetailBean.Content.Company company;
    /**
     * Holds the first application email if the company lists any, else its application URL;
     * contactIsEmail tells ResumeDialogView which kind it is.
     */
    private String contactTarget;
    private boolean contactIsEmail;
    private Button sendButton;
    private SharePresenter statsPresenter;
    private ShareHelper shareHelper;
    private ShareModel shareModel;
    private View shareLayout;
    private View favoriteLayout;
    private TextView favoriteText;
    private View closeLayout;
    private View header;
    private View shareText;
    /**
     * Set when the page toggles a talk's focus, so the career reply that follows re-renders the
     * tab even though no load-more is active.
     */
    private boolean focusTalkPending=false;

    /**
     * Starts on tab code 0 with no company_id, so initViews falls back to "0" as the id.
     */
    public static Intent createIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("currentTab", 0);
        return CompanyDetailWebActivity.createIntentWithBundle(context, bundle);
    }

    /**
     * initViews reads currentTab and company_id from this bundle under the "bundle" extra; with a
     * null bundle, currentTab is 0 and companyId stays null.
     */
    public static Intent createIntentWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CompanyDetailWebActivity.class);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.statusBarView(header).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            this.currentTab = bundle.getInt("currentTab", 0);
            this.companyId = bundle.getString("company_id", "0");
        } else {
            currentTab = 0;
        }
        // presenter and statsPresenter are assigned only through setPresenter and attachPresenter,
        // so these constructors must call them before the requests below run.
        new CompanyPresenter(this);
        new SharePresenter(this);
        jobParams = new HashMap<>();
        careerParams = new HashMap<>();
        jobParams.put("company_id", companyId);
        jobParams.put("page", jobPage);
        jobParams.put("page_size", pageSize);

        // Replies may arrive before or after the page finishes loading; onPageFinished renders
        // whatever is cached for the start tab, and onCompanyLoaded re-renders the intro if it is
        // current.
        requestCareerPage();
        presenter.loadCompany(companyId);
        presenter.loadRecruit(companyId);
        presenter.loadJobs(jobParams);
    }

    /**
     * Reuses careerParams and overwrites page with careerPage, so resetting careerPage to 1 before
     * the call reloads the first page.
     */
    private void requestCareerPage() {
        careerParams.put("company_id", companyId);
        careerParams.put("page", careerPage);
        careerParams.put("page_size", pageSize);

        presenter.loadCareerTalks(careerParams);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        RxView.clicks(this.favoriteLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Login is checked before the company; the not-login toast also opens the login
                // screen through showToast.
                if (!UserManager.getInstance().isLogin()) {
                    showToast(ColorUtils.getString(R.string.not_login));
                    return;
                }
                if (company == null) {
                    return;
                }
                // The loading dialog opened here is closed through showEmpty in onFocusSuccess or
                // onUnfocusSuccess.
                showLoading();
                if (company.isFocusCompany()) {
                    presenter.unfocusCompany(company.getCompany_id());
                } else {
                    presenter.focusCompany(company.getCompany_id());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

        RxView.clicks(this.shareLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Builds the helper from whatever shareModel showShareContent last set; the helper
                // is kept so onActivityResult can forward to it.
                initShareHelper();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

        RxView.clicks(this.closeLayout).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                CompanyDetailWebActivity.this.finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        header = findViewById(R.id.header);
        sendButton = findViewById(R.id.btn_send);
        shareLayout = findViewById(R.id.ll_share);
        shareText = findViewById(R.id.tv_share);

        favoriteLayout = findViewById(R.id.ll_favorite);
        favoriteText = findViewById(R.id.tv_favorite);
        favoriteIcon = findViewById(R.id.iv_favorite);

        closeLayout = findViewById(R.id.ll_close);
        dateText = findViewById(R.id.tv_date);
        titleText = findViewById(R.id.top_title);
        // Requests share data with type TYPE_CODE_1 and the company id; the reply goes to
        // showShareContent or showError. statsPresenter and companyId are both set in initViews,
        // so initViews must run before initData.
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.TYPE_KEY, Constants.TYPE_CODE_1);
        params.put(Constants.ID_KEY, companyId);
        statsPresenter.share(params);

        webView = (ObservableWebView) findViewById(R.id.web);
        pageUrl = "file:///android_asset/job/company.html";

        // The bundled page needs DOM storage and JavaScript, and reaches JsBridge through the
        // global name android.
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.addJavascriptInterface(new JsBridge(), "android");

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ViewClient());
        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The loading dialog opened here is closed by showEmpty in onPageFinished.
        webView.loadUrl(pageUrl);
        showLoading();
    }

    class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only logs; navigation keeps the default handling.
            LogUtils.d("---overload---");
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CompanyDetailWebActivity.this.showLoading(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Tab code 3 from the bundle opens the job list; every other code, including the
            // default 0, opens the intro.
            if (currentTab == 3) {
                renderTab(tabJob);
            }else{
                renderTab(tabIntro);
            }
            showEmpty();

        }
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                if (titleText != null) {
                    titleText.setText(title);
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shows the message in a native dialog and confirms at once, so the page's alert() returns
         * without waiting for the OK tap.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            LogUtils.e("onJsAlert = " + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setNegativeButton("确定", null)
                    .setCancelable(false).create().show();
            result.confirm();
            return true;
        }

        /**
         * The page's confirm() gets true only from the positive button; the negative button and
         * cancelling the dialog both report cancel.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            LogUtils.e("onJsConfirm = " + message);
            // 构建一个Builder来显示网页中的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message)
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
                    .create().show();
            return true;
        }

        /**
         * The typed text is returned as the prompt result on OK; the key listener consumes Back,
         * so the dialog closes only through one of its buttons.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            LogUtils.e("onJsPrompt = " + message);
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message);
            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);
            builder.setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(input.getText().toString());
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
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            builder.create().show();
            return true;
        }
    }

    /**
     * The page calls these methods off the UI thread, so each one moves view work onto
     * runOnUiThread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void switchTab(final String answer) {
            LogUtils.d("-----answer-" + answer);

            // Skips the JavaScript value undefined passed as a string, and empty names; any other
            // unknown name still falls back to the intro tab in renderTab.
            if ("undefined".equals(answer)) {
                return;
            }
            if (TextUtils.isEmpty(answer)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderTab(answer);
                }
            });
        }

        @JavascriptInterface
        public void loadMore() {
            LogUtils.d("---翻页---");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    loadMoreData();
                }
            });
        }

        @JavascriptInterface
        public void focusTalk(final String json) {
            LogUtils.d("---关注宣讲---" + json);
            // The talk JSON is parsed with fastjson on the bridge thread. The flag is set before
            // the request, so the first career page fetched after the focus change replaces the
            // list.
            final TalkBean talk = com.alibaba.fastjson.JSONObject.parseObject(json, TalkBean.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    focusTalkPending=true;
                    // The talk's current state picks the direction: a focused talk is unfocused,
                    // and an unfocused one is focused.
                    if (talk.isFocus()) {
                        unfollowTalk(talk.getCompany_career_talk_id());
                    } else {
                        followTalk(talk.getCompany_career_talk_id());
                    }
                }
            });
        }

        @JavascriptInterface
        public void jobDetail(final String job) {
            // The job string is passed unchanged to JobWebActivity.
            LogUtils.d("---工作详情---" + job);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(JobWebActivity.createIntent(CompanyDetailWebActivity.this, job));
                }
            });
        }
    }

    /**
     * 取出 json 中的 content 对象，解析失败时返回空对象
     */
    private String parseContent(String json) {
        // Example: {"code":0,"content":{"a":1}} yields {"a":1}, while a reply without content, or
        // one that is not valid JSON, yields {}.
        JSONObject data = null;
        try {
            data = new JSONObject(json).getJSONObject("content");
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
        }
        return data.toString();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCompanyLoaded(String json) {
        // The intro tab gets the whole content object, while company below comes from parsing the
        // full reply again into CompanyDetailBean.
        introJson = parseContent(json);
        // Renders at once only if the intro tab is already current, which happens when
        // onPageFinished rendered it before this reply arrived.
        if (currentTab == 1) {
            renderTab(tabIntro);
        }
        company = com.alibaba.fastjson.JSONObject.parseObject(json, CompanyDetailBean.class).getContent()
                .getCompany();

        // These steps need company to be set; the date line shows the online-application window
        // formatted as MM月dd日.
        bindContactButton();
        refreshFavoriteState();
        dateText.setText("网申:" + ColorUtils.formatDateRange(company.getCompany_ws_start_time(),
                company.getCompany_ws_end_time(),
                new SimpleDateFormat("MM月dd日")));
    }

    @SuppressLint("CheckResult")
    private void bindContactButton() {
        // Email is preferred over URL: with two emails the first one is used, and with none the
        // application URL is used.
        List<String> email = company.getCompany_ws_email();
        if (email != null && email.size() > 0) {
            contactTarget = email.get(0);
            contactIsEmail = true;
        } else {
            contactTarget = company.getCompany_ws_url();
            contactIsEmail = false;
        }

        RxView.clicks(sendButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // With neither an email nor a URL the target is empty and a tap does nothing.
                if (!TextUtils.isEmpty(contactTarget)) {
                    new ResumeDialogView(CompanyDetailWebActivity.this)
                            .showResume(contactTarget, contactIsEmail);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });

    }

    /**
     * Mirrors company's focus flag in the toolbar icon and label; it runs after the company loads
     * and after each focus change, which updates the flag locally first.
     */
    private void refreshFavoriteState() {
        String label;
        if (company.isFocusCompany()) {
            label = "已关注";
            favoriteIcon.setImageResource(R.drawable.icon_favorited);
        } else {
            favoriteIcon.setImageResource(R.drawable.icon_favorite_none);
            label = "关注";
        }
        favoriteText.setText(label);
        dateText.setText("网申:" + ColorUtils.formatDateRange(company.getCompany_ws_start_time(),
                company.getCompany_ws_end_time(),
                "MM月dd日"));
    }

    @Override
    public void onRecruitLoaded(String json) {
        // Only cached; it is shown when the page switches to the recruit tab.
        recruitJson = parseContent(json);
    }

    @Override
    public void onJobLoaded(String json) {
        // The first page is only cached for a later tab switch; a load-more reply is rendered here
        // and appended through moreList.
        jobJson = parseContent(json);
        if (loadingMore) {
            renderTab(tabJob);
            hideLoadingDialog();
        }
    }

    @Override
    public void onCareerLoaded(String json) {
        careerJson = parseContent(json);
        // Renders after a load-more, which appends, or after a talk focus change, which replaces
        // the list with page 1 because loadingMore is false then.
        if (loadingMore||focusTalkPending) {
            renderTab(tabCareer);
            focusTalkPending=false;
            hideLoadingDialog();
        }
    }

    @Override
    public void onTalkFocused(String msg) {
        // Reloads the first career page so the list shows the new focus state; onCareerLoaded
        // renders it because focusTalkPending is set.
        ToastUtils.show(msg);
        careerPage = 1;
        requestCareerPage();
    }

    @Override
    public void onTalkUnfocused(String msg) {
        ToastUtils.show(msg);
        careerPage = 1;

        requestCareerPage();
    }

    @Override
    public void onFocusSuccess(String msg) {
        // Updates the local flag without reloading the company, then redraws the toolbar and
        // closes the loading dialog opened by the click.
        company.setIs_focus_company(1);
        refreshFavoriteState();
        showEmpty();
        showFocusToast(msg);
    }

    @Override
    public void onUnfocusSuccess(String msg) {
        company.setIs_focus_company(0);
        refreshFavoriteState();
        showEmpty();
        showFocusToast(msg);
    }

    @Override
    public void setPresenter(CompanyDetailContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Posts FavoriteEvent for other subscribers; this activity's own onFavorite ignores it.
     */
    private void showFocusToast(String msg) {
        ToastUtils.show(msg);
        EventBus.getDefault().post(new FavoriteEvent());
    }

    @Override
    public void hideLoading() {
        showEmpty();
    }

    @Override
    public void showToast(String msg) {
        // Every toast closes the loading dialog; the not-login message also navigates to login.
        showEmpty();
        ToastUtils.show(msg);
        if (ColorUtils.getString(R.string.not_login).equals(msg)) {
            CompanyNavigator.toLogin(this);
        }
    }

    @Override
    public void showEmpty() {
        hideLoadingDialog();
    }

    /**
     * Maps a tab name to its cached JSON and tab code, then calls the page's JavaScript with the
     * JSON embedded as an object literal. Example: renderTab("main_job") with jobJson {"list":[]}
     * runs renderAll('main_job',{"list":[]}), or moreList when loadingMore is set.
     */
    private void renderTab(String type) {
        String json;
        if (tabJob.equals(type)) {
            json = jobJson;
            currentTab = 3;
        } else if (tabRecruit.equals(type)) {
            json = recruitJson;
            currentTab = 2;
        } else if (tabCareer.equals(type)) {
            json = careerJson;
            currentTab = 4;
        } else if (tabIntro.equals(type)) {
            json = introJson;
            currentTab = 1;
        } else {
            json = introJson;
            currentTab = 1;
        }
        // evaluateJavascript exists only from API 19; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT < 19) {
            if (loadingMore) {
                webView.loadUrl("javascript:moreList('" + type + "'," + json + ")");

            } else {
                webView.loadUrl("javascript:renderAll('" + type + "'," + json + ")");
            }
        } else {
            if (loadingMore) {
                webView.evaluateJavascript("javascript:moreList('" + type + "'," + json + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.evaluateJavascript("javascript:renderAll('" + type + "'," + json + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

        }
        // Clearing here limits loadingMore to the one render that follows a load-more reply.
        loadingMore = false;
    }

    private void loadMoreData() {
        // Only tab codes 3 and 4 page; other tabs leave the counters and loadingMore unchanged.
        // Example: the first load-more on the jobs tab moves jobPage from 1 to 2, and the reply is
        // appended through moreList.
        switch (currentTab) {
            case 3:
                jobPage += 1;
                jobParams.put("page", jobPage);
                loadingMore = true;
                presenter.loadJobs(jobParams);
                break;
            case 4:
                careerPage += 1;
                careerParams.put("page", careerPage);
                loadingMore = true;
                presenter.loadCareerTalks(careerParams);
                break;
        }
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void attachPresenter(SharePresenter presenter) {
        // Called back by SharePresenter; initData needs this field for its share request.
        this.statsPresenter = presenter;
    }

    @Override
    public void showShareContent(ShareBean.DataBean dataBean) {
        // The share area is clickable only once share data has arrived; a null result also shows a
        // failure toast.
        if (dataBean != null) {
            shareLayout.setClickable(true);
            shareModel = new ShareModel(dataBean.getLink(), dataBean.getLogo(), dataBean.getTitle(), dataBean.getDesc());
        } else {
            shareLayout.setClickable(false);
            showToast("分享失败");
        }
    }

    private void initShareHelper() {
        shareHelper = new ShareHelper(this, shareModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share helper so it can finish a share flow it started.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onFavorite(FavoriteEvent event) {
    }

    /**
     * The loading dialog opened here closes when the refreshed career list renders in
     * onCareerLoaded.
     */
    private void followTalk(String career_talk_id) {
        showLoading();
        presenter.focusTalk(career_talk_id);
    }

    private void unfollowTalk(String career_talk_id) {
        showLoading();
        presenter.unfocusTalk(career_talk_id);
    }

    @Override
    public void onPause() {
        // Analytics page timing under pageName ends on pause and starts again on resume.
        MobclickAgent.onPageEnd(pageName);
        super.onPause();
    }

    private final String pageName = "CompanyDetailWebActivity";

    @Override
    public void showError() {
        showToast("分享失败");
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(pageName);
        super.onResume();
    }
}
