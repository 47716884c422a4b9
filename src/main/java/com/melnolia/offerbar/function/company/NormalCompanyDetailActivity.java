/*
 * Shows one company's career talk. onCreate asks the presenter for it using the cid and ctid
 * intent extras, and the presenter answers through the view methods here: showCompany, showEmpty,
 * showLoadFailed, showErrorMessage and the follow callbacks. showCompany stores the response's
 * data, and bindData fills the header, date, school, address, HTML description, flow steps and FAQ
 * from it. The stored data and the focused flag are shared state. toggleFocus reads both to choose
 * follow or unfollow, and only the success callbacks change the flag and the icon. Each result
 * callback hides the loading dialog that loadData or toggleFocus opened.
 */
package com.melnolia.offerbar.function.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.DateUtil;
import com.melnolia.offerbar.base.util.EmptyViewFactory;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.calendar.CalendarEvent;
import com.melnolia.offerbar.model.NormalCompanyInfoBean;
import com.melnolia.offerbar.widget.EllipiseTextView;
import com.melnolia.offerbar.widget.IWebView;
import com.melnolia.offerbar.widget.transformer.CropCircleTransformation;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NormalCompanyDetailActivity extends BaseActivity implements CompanyDetailContract.CompanyDetailView {

    /**
     * Page name given to the analytics agent in onResume and onPause, so page start and end events
     * pair up under one key.
     */
    private final String TAG = "NormalCompanyDetailActivity";

    private ImageView backView;
    private TextView titleText;
    private TextView companyCommentView;
    private TextView companyNameView;
    private ImageView logoView;
    private TextView dateView;
    private TextView schoolView;
    private TextView addressView;
    private ImageView focusView;

    private View commentLayout;
    private EllipiseTextView commentView;

    private View schoolLayout;

    private View flowLayout;
    private LinearLayout flowParent;

    private View qaLayout;
    private LinearLayout qaParent;

    /**
     * Assigned only by setPresenter; every request, whether loadCompany, follow or unfollow, goes
     * through it.
     */
    private CompanyDetailContract.CompanyDetailPresenter presenter;

    private LayoutInflater inflater;
    private View loadFailView;
    private View loadEmptyView;
    private ScrollView scrollView;

    /**
     * Null until showCompany runs, and null again when a response has no data; toggleFocus checks
     * it before reading the career talk.
     */
    private NormalCompanyInfoBean.Data data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before loadData runs, since the presenter's callbacks write straight
        // into them; the base's onCreate has set the layout and run initViews and initListeners.
        EventBus.getDefault().register(this);
        // The new presenter is not stored here; the field is set only in setPresenter, which has
        // to run before loadData on the next lines or presenter.loadCompany throws
        // NullPointerException.
        new CompanyDetailPresenterImpl(this);
        // Kept for addFlowItems and bindQuestions, which inflate rows into flowParent and
        // qaParent.
        inflater = LayoutInflater.from(this);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_company_detail;
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);

        companyCommentView = (TextView) findViewById(R.id.company_comment);
        companyNameView = (TextView) findViewById(R.id.company_name);
        logoView = (ImageView) findViewById(R.id.logo);
        dateView = (TextView) findViewById(R.id.date);
        schoolView = (TextView) findViewById(R.id.tv_school);
        addressView = (TextView) findViewById(R.id.tv_addr);
        focusView = (ImageView) findViewById(R.id.iv_focus);

        commentLayout = findViewById(R.id.comment_layout);
        commentView = (EllipiseTextView) commentLayout.findViewById(R.id.comment);

        schoolLayout = findViewById(R.id.school_layout);

        flowLayout = findViewById(R.id.flow_layout);
        flowParent = (LinearLayout) findViewById(R.id.flow_parent);

        qaLayout = findViewById(R.id.qa_layout);
        qaParent = (LinearLayout) findViewById(R.id.qa_parent);

        loadFailView = findViewById(R.id.load_fail);
        loadEmptyView = findViewById(R.id.load_empty);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // Tapping the failure view reloads with the same intent extras; this click has no
        // throttle, unlike the focus and back buttons.
        RxView.clicks(loadFailView).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                loadData();
            }
        });
    }

    private void loadData() {
        // Opens the loading dialog that the view callbacks below close.
        showLoading(true);
        Intent intent = getIntent();
        // Both ids come from the launching intent and go to the presenter unchanged, null when an
        // extra is missing.
        String cid = intent.getStringExtra("cid");
        String ctid = intent.getStringExtra("ctid");
        presenter.loadCompany(cid,ctid);
    }

    @Override
    protected void initListeners() {
        // throttleFirst passes the first tap and drops any other within the next 300 ms, so a
        // quick double tap sends one follow or unfollow request.
        RxView.clicks(focusView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                toggleFocus();
            }
        });

        RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

    /**
     * Does nothing until showCompany has stored non-null data. The button
     * state flips only in onFollowSuccess or onUnfollowSuccess, so a failed request leaves focused
     * and the icon unchanged.
     */
    private void toggleFocus() {
        if (data == null) {
            return;
        }
        showLoading(true);
        // The request is keyed by the career talk id, not the company id; the one-entry map
        // serializes to a JSON object such as {"id":"42"}.
        NormalCompanyInfoBean.Data.CareerTalkItem careerTalk = data.getCareer_talk();
        Map<String, String> param = new HashMap<>(2);
        param.put("id", careerTalk.getCtId());
        // The direction comes from the current flag: a followed talk is unfollowed, an unfollowed
        // one is followed.
        if (focused) {      // 当前是关注状态的
            presenter.unfollow(JsonUtils.toJson(param));
        } else {            // 当前是未关注状态的
            presenter.follow(JsonUtils.toJson(param));
        }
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

    @Override
    public void setPresenter(CompanyDetailContract.CompanyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadFailed() {
        // Shows the retry view and hides the empty view; sections already bound by an earlier load
        // keep their content.
        loadFailView.setVisibility(View.VISIBLE);
        loadEmptyView.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    @Override
    public void showCompany(NormalCompanyInfoBean companyInfoBean) {
        // The field is replaced even when the new data is null, which makes toggleFocus a no-op
        // until a later response has data.
        data = companyInfoBean.getData();
        if (data == null) {
            // showEmpty hides the dialog and sets both state views itself, so the return skips the
            // shared cleanup below.
            showEmpty();
            return;
        } else {
            bindData();
        }
        loadFailView.setVisibility(View.GONE);
        loadEmptyView.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    /**
     * Called only from showCompany once data is non-null; fills every section of the page from it.
     */
    private void bindData() {
        NormalCompanyInfoBean.Data.CompanyItem companyItem = data.getCompany();
        companyNameView.setText(companyItem.getShort_name());
        titleText.setText(companyItem.getShort_name());
        // company_size picks an entry of Constants.COMPANY_SIZES by index, so it must lie within
        // that array; a size of 2 gives the city, " | ", then COMPANY_SIZES[2].
        companyCommentView.setText(companyItem.getCity() + " | " + Constants.COMPANY_SIZES[companyItem.getCompany_size()]);

        // Logo
        Glide.with(this)
                .asBitmap()
                .load(companyItem.getLogo())
                .apply(new RequestOptions().placeholder(R.drawable.default_logo).transform(new CropCircleTransformation(this)))
                .into(logoView);

        // Company Date School Address
        NormalCompanyInfoBean.Data.CareerTalkItem talkItem = data.getCareer_talk();
        // DateUtil parses the talk time and the pattern below formats it back as a date followed
        // by a 24-hour time to the minute; SimpleDateFormat uses the device's default locale and
        // time zone.
        Date date = DateUtil.getInstance().parse(talkItem.getTime());
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String  dateStr= sdf.format(date);
        dateView.setText(dateStr);
        schoolView.setText(talkItem.getSchool());
        addressView.setText(talkItem.getAddress());
        // Only the exact string "1" counts as followed; any other value, null included, leaves the
        // talk unfollowed.
        focused = "1".equals(talkItem.getFocus());

        // Chooses the filled icon when followed; both follow callbacks repeat the same choice.
        Drawable drawable = getResources().getDrawable(focused? R.drawable.icon_focus_select:R.drawable.icon_focus);
        focusView.setBackgroundDrawable(drawable);

        // Company comment
        String data = talkItem.getContent();
        // From here the local data holds the talk's HTML content and shadows the field of the same
        // name.
        Logger.d("--------数据: "+data);
        // The same HTML is shown twice, as styled text here and as a rendered page in the web view
        // below.
        commentView.setText(Html.fromHtml(data));

        // comment webview
        IWebView webView = (IWebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its full width and then scales
        // it down to fit the view.
        webSettings.setUseWideViewPort(true);//自适应内容载入
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        webSettings.setDefaultTextEncodingName("UTF -8");//设置字符编码

        // The charset is given as the encoding argument, and the base and history URLs are null.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

        // The web view sits inside scrollView. While the web view signals disallow, the scroll
        // view stops intercepting touches so the gestures reach the page. Allow hands scrolling
        // back to the scroll view.
        webView.setITouch(new IWebView.ITouch() {
            @Override
            public void allowParentIntercept() {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void disallowParentIntercept() {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // School flow
        flowLayout = findViewById(R.id.flow_layout);
        addFlowItems(talkItem.getCt_flow());

        bindQuestions();
    }

    /**
     * Lays out the flow as rows separated by dividers. The first row is added alone, and each
     * later row is preceded by one divider, so three items give row, divider, row, divider, row,
     * which is five children. A null or empty list adds one empty placeholder instead.
     */
    private void addFlowItems(List<NormalCompanyInfoBean.Data.CareerTalkItem.FlowItem> items) {
        if (items == null || items.size() <= 0){
            View empty = EmptyViewFactory.getInstance().createView(flowParent);
            flowParent.addView(empty);
            return;
        }

        int length = items.size();
        Logger.d("------------------size: "+length);
        // With attachToRoot false the row gets flowParent's layout params but is added only by the
        // explicit addView call.
        View childView = inflater.inflate(R.layout.item_flow, flowParent, false);
        TextView title = (TextView) childView.findViewById(R.id.tv_title);
        ImageView icon = (ImageView) childView.findViewById(R.id.iv_icon);
        title.setText(items.get(0).getTitle());
        // The icon field holds a drawable resource name, which getIconResId resolves at run time.
        icon.setImageResource(getIconResId(items.get(0).getIcon()));
        flowParent.addView(childView);

        for (int i=1;i<length;i++){
            View divider = inflater.inflate(R.layout.item_divider, flowParent, false);
            flowParent.addView(divider);
            childView = inflater.inflate(R.layout.item_flow, flowParent, false);
            title = (TextView) childView.findViewById(R.id.tv_title);
            icon = (ImageView) childView.findViewById(R.id.iv_icon);
            title.setText(items.get(i).getTitle());
            icon.setImageResource(getIconResId(items.get(i).getIcon()));
            flowParent.addView(childView);
        }
    }

    /**
     * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no drawable
     * has that name.
     */
    int getIconResId(String iconName) {
        return getResources().getIdentifier(
                iconName, "drawable", getPackageName());
    }

    /**
     * Adds one question-and-answer row per FAQ item in list order, or a single empty placeholder
     * when the list is null or empty.
     */
    private void bindQuestions() {
        List<NormalCompanyInfoBean.Data.CareerTalkItem.FaqItem> results = data.getCareer_talk().getFaq();
        if (results == null || results.size() <= 0) {
            View empty = EmptyViewFactory.getInstance().createView(qaParent);
            qaParent.addView(empty);
            return;
        }

        int length = results.size();
        for (int i = 0; i < length; i++) {
            NormalCompanyInfoBean.Data.CareerTalkItem.FaqItem item = results.get(i);
            View childView = inflater.inflate(R.layout.item_career_qa, qaParent, false);
            TextView question = (TextView) childView.findViewById(R.id.tv_question);
            TextView answer = (TextView) childView.findViewById(R.id.tv_answer);
            question.setText(item.getQuestion());
            answer.setText(item.getAnswer());
            qaParent.addView(childView);
        }
    }

    @Override
    public void showEmpty() {
        // Called by the presenter and also by showCompany when a response has no data.
        loadFailView.setVisibility(View.GONE);
        loadEmptyView.setVisibility(View.VISIBLE);
        hideLoadingDialog();
    }

    @Override
    public void showErrorMessage(String message) {
        // Only closes the dialog and shows a toast; the fail and empty views keep their
        // visibility.
        hideLoadingDialog();
        ToastUtils.show(message);
    }

    /**
     * Follow state shared by bindData, toggleFocus and the two success callbacks; it stays false
     * until a response is bound.
     */
    boolean focused = false;

    @Override
    public void onFollowSuccess(String message) {
        // The message argument is not used; the flag and the icon move to the followed state.
        focused = true;
        Drawable drawable = getResources().getDrawable(focused? R.drawable.icon_focus_select:R.drawable.icon_focus);
        focusView.setBackgroundDrawable(drawable);
        hideLoadingDialog();
    }

    @Override
    public void onUnfollowSuccess(String message) {
        focused = false;
        Drawable drawable = getResources().getDrawable(focused? R.drawable.icon_focus_select:R.drawable.icon_focus);
        focusView.setBackgroundDrawable(drawable);
        hideLoadingDialog();
        // After an unfollow, posts a CalendarEvent built with 2 and null to EventBus subscribers;
        // a follow posts nothing.
        EventBus.getDefault().post(new CalendarEvent(2, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMainThread(CalendarEvent calendarEvent) {
    }
}
