/*
 * Shows the favorites tab: a profile header built from the global App.userInfo, plus three menu
 * rows with counts of followed companies, saved jobs and saved talks, each opening its own list
 * activity. initViews registers with EventBus and builds LoginPresenterImpl with this view, and
 * the presenter field is filled only through attachPresenter. initData binds the views, asks the
 * presenter for user info and renders whatever App.userInfo already holds. Later login and
 * favorite events ask again, and showUserInfo re-renders from App.userInfo, so the click guards
 * always use the counts from the last refreshUserInfo.
 */
package com.melnolia.offerbar.function.favorite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.favorite.company.FavoriteCompanyActivity;
import com.melnolia.offerbar.function.favorite.job.FavoriteJobActivity;
import com.melnolia.offerbar.function.favorite.talk.FavoriteTalkActivity;
import com.melnolia.offerbar.function.login.IntHolder;
import com.melnolia.offerbar.function.login.LoginContract;
import com.melnolia.offerbar.function.login.LoginPresenterImpl;
import com.melnolia.offerbar.function.login.UserInfo;
import com.melnolia.offerbar.function.setting.SettingActivity;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.CompanyNavigator;
import com.melnolia.offerbar.utils.UserManager;
import com.melnolia.offerbar.widget.MenuView;
import com.melnolia.offerbar.widget.transformer.CropCircleTransformation;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：收藏界面
 */

public class FavoriteFragment extends BaseFragment implements LoginContract.UserInfoView {


    private Toolbar toolbar;
    private MenuView companyMenu;
    private MenuView jobMenu;
    private MenuView talkMenu;
    /**
     * The three counts are written only by refreshUserInfo and read by the menu click handlers,
     * which use them to choose between a toast and opening the list.
     */
    private int companyNum;
    private int jobNum;
    private int talkNum;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvContent;
    private UserInfo.Content userContent;
    private TextView tvFavorite;
    /**
     * Set only through attachPresenter/setPresenter; initData calls it without a null check, while
     * both event handlers check for null first.
     */
    private LoginContract.LoginPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }


    @Override
    public void attachPresenter(LoginContract.LoginPresenter presenter) {
        setPresenter(presenter);
    }


    /**
     * The loading, empty and toast callbacks of the view contract have empty bodies here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String message) {

    }

    //  统计页面
    private final String pageName = "FavoriteFragment";

    /**
     * The page start is recorded under pageName before delegating. onPause() records the matching page
     * end under the same name, so the two must stay paired.
     */
    @Override
    public void onResume() {
        MobclickAgent.onPageStart(pageName);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(pageName);
        super.onPause();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Passes the toolbar field, which initData assigns, as the title bar, with dark status bar
        // text over a white status bar colour.
        statusBar.titleBar(toolbar).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
    }

    @Override
    protected void initViews() {
        // This registration is undone in onDestroy; onLogin and onFavoriteEvent receive events
        // only while it is in place.
        EventBus.getDefault().register(this);
        // The instance is not kept in this method; the presenter field is filled only through
        // attachPresenter.
        new LoginPresenterImpl(this);
    }

    @Override
    public void onDestroy() {
        // Without this, EventBus would keep a reference to the destroyed fragment and go on
        // calling its subscriber methods.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
         // refreshUserInfo and the click listeners use these views, so they have to be bound
         // before refreshUserInfo runs at the end of this method.
         toolbar = rootView.findViewById(R.id.toolbar);
         companyMenu = rootView.findViewById(R.id.ll_focus_company);
         jobMenu =  rootView.findViewById(R.id.ll_focus_job);
         talkMenu =  rootView.findViewById(R.id.ll_focus_talk);
         ivHeader=  rootView.findViewById(R.id.iv_header);
         tvName =  rootView.findViewById(R.id.tv_name);
         tvContent=  rootView.findViewById(R.id.tv_content);
         tvFavorite = rootView.findViewById(R.id.tv_favorite);
        // Starts a fresh fetch, then renders what App.userInfo holds right now, so cached values
        // show until a later refresh.
        presenter.getUserInfo();
        refreshUserInfo();
    }

    //刷新 用户信息
    void refreshUserInfo(){
        // With no user info loaded, description and jobName stay null, so tvFavorite and tvContent
        // keep whatever text they had before.
        String description = null;
        String jobName = null;
        UserInfo.UserBean user = null;
         if (App.userInfo!=null){
             userContent = App.userInfo.getContent();
             companyNum = userContent.getCompany_num();
             jobNum = userContent.getJob_num();
             talkNum = userContent.getCareer_num();
             description= userContent.getDesc();
             jobName= userContent.getTitle();
             user = userContent.getUser();
         }else{
             // Zeroing the counts makes every menu tap show its "nothing yet" toast until user
             // info is loaded again.
             userContent = null;
             companyNum = 0;
             jobNum = 0;
             talkNum = 0;
         }

        // Counts are shown with the 条 unit; for example, jobNum 3 gives "3条".
        talkMenu.setContent(talkNum+"条");
        jobMenu.setContent(jobNum+"条");
        companyMenu.setContent(companyNum+"条");

        if (user!=null){
            String nickname = user.getNickname();
            String headpic = user.getHeadpic();
            // An empty nickname or head picture leaves the current text or image in place instead
            // of clearing it.
            if (!TextUtils.isEmpty(nickname))
           tvName.setText(nickname);
            if (!TextUtils.isEmpty(headpic))
            Glide.with(this).asBitmap().load(headpic).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.image_default).priority(Priority.HIGH)
                    .skipMemoryCache(true).transform(new CropCircleTransformation(getActivity()))).into(ivHeader);

        }else{
            // With no user, the name row becomes a login prompt and the header falls back to the
            // bundled default picture, loaded with the same circle-crop options.
            tvName.setText(ColorUtils.getString(R.string.btn_login));
            Glide.with(this).asBitmap().load(Integer.valueOf(R.drawable.default_header)).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.image_default).priority(Priority.HIGH)
                    .skipMemoryCache(true).transform(new CropCircleTransformation(getActivity()))).into(ivHeader);
        }

            if (!TextUtils.isEmpty(jobName))
                tvFavorite.setText(jobName);

            if (!TextUtils.isEmpty(description))
                tvContent.setText(description);
    }

    /**
     * The Disposables returned by subscribe are not kept, which the CheckResult suppression
     * covers; throttleFirst lets only the first click in each 400 ms window through, so a double
     * tap opens one screen.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        RxView.clicks(tvName).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
              // Only a logged-out user gets a reaction; tapping the name while logged in does
              // nothing.
              if (!UserManager.getInstance().isLogin()){
                  //没有登录 提示用户 进行登录操作
                  showToast(ColorUtils.getString(R.string.not_login));
                  CompanyNavigator.toLogin(getActivity());
              }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                LogUtils.e(throwable);
            }
        });
        //系统设置
       RxView.clicks( rootView.findViewById(R.id.ll_setting)).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
           @Override
           public void accept(Object o) throws Exception {

         getActivity().startActivity(SettingActivity.Companion.createIntent(getActivity()));
           }
       }, new Consumer<Throwable>() {
           @Override
           public void accept(@NonNull Throwable throwable) throws Exception {
               LogUtils.e(throwable);
           }
       });
        //关注的公司
       RxView.clicks(companyMenu).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
           @Override
           public void accept(Object o) throws Exception {
               // The guard uses the count from the last refreshUserInfo: with companyNum 0 a toast
               // is shown instead of opening an empty list; the talk and job rows below follow the
               // same rule.
               if (companyNum<1){
                   ToastUtils.show("你还没有关注公司");
               }else {
                   startPage(FavoriteCompanyActivity.createIntent(getActivity()));
               }
           }
       });
       //日程
       RxView.clicks(talkMenu).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
           @Override
           public void accept(Object o) throws Exception {
               if (talkNum<1){
                   ToastUtils.show("你还没有收藏日程");
               }else {
                   startPage(FavoriteTalkActivity.createIntent(getActivity()));
               }
           }
       });
        //关注的职位
       RxView.clicks(jobMenu).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
           @Override
           public void accept(Object o) throws Exception {
               if (jobNum<1){
                   ToastUtils.show("你还没有收藏职位");
               }else {
                   startPage(FavoriteJobActivity.createIntent(getActivity()));
               }
           }
       });
    }

    private void startPage(Intent intent){
        getActivity().startActivity(intent);
    }

    @Subscribe
    public void onLogin(IntHolder event){

        // The event's value is only logged; the arrival of the event is the signal to reload.
        LogUtils.d(" 从登录过来的数据 :  event : "+event.value);
        // Without a presenter, the screen still re-renders from whatever App.userInfo holds now.
        if (presenter!=null)
            presenter.getUserInfo();
        else
            refreshUserInfo();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event){
        LogUtils.d(" 刷新关注信息 :  event : ");
        // Unlike onLogin there is no fallback, so without a presenter this event changes nothing
        // on screen.
        if (presenter!=null)
            presenter.getUserInfo();
    }


    @Override
    public void showUserInfo(UserInfo settingBean) {
        refreshUserInfo();
    }

    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
     }
}
