/*
 * Runs a login screen where a button starts SHARE_MEDIA.WEIXIN authorization through the Umeng
 * share SDK. On success the SDK is asked for the platform profile, and its unionid is logged.
 * initViews builds shareApi, which authWithWeixin and fetchUserInfo need, and initData finds
 * container and loginButton, which initStatusBar and initListeners use. The screen also shows a
 * protocol notice with two clickable links that open WebActivity. It saves a Cookie extra from any
 * successful activity result into preferences.
 */
package com.melnolia.offerbar.function.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.web.WebActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class LoginActivity2 extends BaseActivity implements LoginContract.UserInfoView {

    /**
     * Set in initViews with the share config applied; both authorization calls go through it.
     */
    private UMShareAPI shareApi = null;
    View container;
    View loginButton;

    /**
     * Called from LoginPresenterImpl.attachView; hands the presenter to setPresenter.
     */
    @Override
    public void attachPresenter(LoginContract.LoginPresenter presenter) {
        setPresenter(presenter);
    }

    private LoginContract.LoginPresenter presenter;
    /**
     * Listener for the authorization step: success moves on to fetchUserInfo for the same
     * platform, error and cancel only show a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            fetchUserInfo(share_media);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtils.show("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.show("授权取消");
        }
    };

    @Override
    protected void initViews() {
        // The flag is set on the config before the config is handed to shareApi, so the later
        // getPlatformInfo call runs under it.
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        shareApi = UMShareAPI.get(this);
        shareApi.setShareConfig(umShareConfig);

        // The presenter is not assigned here; the presenter field is filled only through the
        // attachPresenter callback.
        new LoginPresenterImpl(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // These two views are looked up here, so initStatusBar and initListeners, which use them,
        // depend on initData having run first.
        container = findViewById(R.id.container);
        loginButton = findViewById(R.id.btn_login);
        final TextView protocolTv = (TextView) findViewById(R.id.btn_protocol);

        final String privacyText = getResources().getString(R.string.protocol_notice);
        final String protocolText = getResources().getString(R.string.protocol);
        final String privacyLink = getResources().getString(R.string.privacy);

        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans, so
        // neither link would react.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The first span covers the last protocolText.length() characters, which is exactly
        // protocolText: a 10-character notice and a 4-character protocol title give a span from 10
        // to 14.
        SpannableStringBuilder builder = new SpannableStringBuilder(privacyText + protocolText);
        builder.setSpan(new LinkSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.d("--------" + widget);
                Intent intent = new Intent(LoginActivity2.this, WebActivity.class);
                intent.putExtra(Constants.URL_KEY, "https://restapi.example/publiccommon/UserProtocol");
                intent.putExtra("title", protocolText);
                startActivity(intent);
            }
        }, builder.length() - protocolText.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append runs before the arguments are read, so builder.length() already counts the
        // connective and privacyLink: 14 characters plus 1 plus a 2-character link gives 17, a
        // span of 15 to 17, and the connective stays unlinked.
        builder.append("和" + privacyLink).setSpan(new LinkSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity2.this, WebActivity.class);
                intent.putExtra(Constants.URL_KEY, "https://restapi.example/publiccommon/UserProtocol");
                // The page title is the link's own text.
                intent.putExtra("title", privacyLink);
                startActivity(intent);
            }
        }, builder.length() - privacyLink.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolTv.setText(builder);
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).titleBar(container, false).transparentStatusBar().init();
    }

    @Override
    protected void initListeners() {
        // Each click starts a new authorization; the empty error consumer keeps stream errors from
        // going to RxJava's global error handler.
        RxView.clicks(loginButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                authWithWeixin();
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    private void authWithWeixin() {
        // The outcome is reported to authListener rather than returned.
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    private void fetchUserInfo(SHARE_MEDIA platform) {
        // Profile fields arrive as a string map; only unionid is read, and it is null when the map
        // has no such key.
        shareApi.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                LogUtils.d("=4" + map);
                String unionid = map.get("unionid");
                LogUtils.d("-----unionid: " + unionid);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the results of screens it started during
        // authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // getStringExtra gives null when no Cookie extra exists, and that value goes to putString
        // as is.
        if (resultCode == RESULT_OK) {
            PrefsUtil.putString("Cookie", data.getStringExtra("Cookie"));
        }
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Also reached through attachPresenter; a later call replaces the earlier presenter.
     */
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    /**
     * Abstract so each link supplies its own onClick; updateDrawState skips super and sets the
     * whole look itself, with no fake bold and no shadow.
     */
    abstract class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(false);
            ds.setUnderlineText(true); //false 无下划线
            ds.setColor(Color.parseColor("#2bd1b2")); //设置文字颜色
            ds.clearShadowLayer();
        }
    }
}
