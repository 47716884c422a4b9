/*
 * Runs a WEIXIN sign-in screen in two steps: the login button starts authorization through
 * UMShareAPI, and a successful authorization triggers a platform-info request whose openid and
 * accessToken values go to the presenter's login. The presenter answers through the
 * LoginContract.UserInfoView callbacks. showUserInfo posts IntHolder(1) on EventBus, hides the
 * loading dialog and finishes. A failure or cancellation at either step only hides the loading
 * dialog. The activity stays registered on EventBus from initViews until finish or onDestroy.
 */
package com.melnolia.offerbar.function.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.melnolia.offerbar.R
import com.melnolia.offerbar.base.Constants
import com.melnolia.offerbar.base.util.ToastUtils
import com.melnolia.offerbar.base.ui.BaseActivity
import com.melnolia.offerbar.function.web.WebActivity
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), LoginContract.UserInfoView {
    private val authListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            fetchPlatformInfo(platform)
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }

        // Failure and cancellation of authorization both show a toast, then showEmpty closes the
        // loading dialog that startOauth opened.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtils.showFormat("授权失败")
            showEmpty()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.showFormat("授权取消")
            showEmpty()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun getContext(): Context {
        return this
    }

    override fun initStatusBar() {
        super.initStatusBar()
        statusBar.titleBar(toolbar, false).transparentStatusBar().init()
        if (ImmersionBar.hasNavigationBar(this)) {
            statusBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        }
    }

    override fun initData() {
        toolbar = findViewById(R.id.toolbar)
        btnLogin = findViewById(R.id.btn_login)
        protocolView = findViewById(R.id.btn_protocol)
        val notice = resources.getString(R.string.protocol_notice)
        val protocol = resources.getString(R.string.protocol)
        val privacy = resources.getString(R.string.privacy)
        // LinkMovementMethod is what lets taps on the TextView reach the ClickableSpan; without it
        // the span is drawn but never clicked.
        protocolView?.movementMethod = LinkMovementMethod.getInstance()
        val spannableStringBuilder = SpannableStringBuilder("$notice$protocol")
        // The span covers only the protocol part at the end of the combined text. With a
        // 10-character notice and a 4-character protocol title, the builder is 14 long and the
        // span runs from 10 to 14.
        spannableStringBuilder.setSpan(ProtocolSpan(protocol), spannableStringBuilder.length - protocol.length, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolView?.text = spannableStringBuilder
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        // The instance is not kept here; mPresenter is set only through attachPresenter, and login
        // in fetchPlatformInfo throws if that lateinit field was never assigned.
        LoginPresenterImpl(this)
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        // startOauth and fetchPlatformInfo dereference shareApi with !!, so they depend on this
        // assignment having happened first.
        shareApi = UMShareAPI.get(this)
        shareApi!!.setShareConfig(config)
    }

    override fun initListeners() {
        btnLogin?.run {
            RxView.clicks(this)
                    .subscribe({ startOauth() }, { })
        }
        toolbar?.run {
            RxView.clicks(this)
                    .subscribe({ finish() }, { })
        }
    }

    private fun startOauth() {
        showLoading()
        shareApi!!.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener)
    }

    lateinit var mPresenter: LoginContract.LoginPresenter


    private fun fetchPlatformInfo(media: SHARE_MEDIA) {
        shareApi!!.getPlatformInfo(this, media, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA, action: Int, info: Map<String, String>) {
                // only the keys are logged, the values hold the access token
                com.apkfuns.logutils.LogUtils.d("wechat info: \n ${info.keys}")
                // Map lookups give null for an absent key, so login can receive null for either
                // value.
                val openId = info["openid"]
                val accessToken = info["accessToken"]

                mPresenter.login(openId, accessToken)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                showEmpty()
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, throwable: Throwable) {
                showEmpty()
            }

            override fun onStart(platform: SHARE_MEDIA) {

            }
        })
    }

    /**
     * Every result is forwarded to UMShareAPI so the SDK can complete the authorization started by
     * doOauthVerify; the OK branch only logs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            com.apkfuns.logutils.LogUtils.d("-----intent: $data ")
            com.apkfuns.logutils.LogUtils.d("-----intent: $data ")
        }
    }

    override fun finish() {
        super.finish()
        EventBus.getDefault().unregister(this)
        overridePendingTransition(R.anim.anim_none, R.anim.activity_bottom_out)
    }

    /**
     * The isRegistered check is there because finish may already have unregistered this object, so
     * a second unregister is skipped.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Because this activity is still registered, EventBus delivers IntHolder(1) to onLogin on the
     * posting thread, as well as to any other subscriber, before the dialog is hidden and the
     * screen finishes.
     */
    override fun showUserInfo(info: UserInfo?) {
        com.apkfuns.logutils.LogUtils.d("  content: $info")
        EventBus.getDefault().post(IntHolder(1))
        showEmpty()
        finish()
    }

    override fun attachPresenter(presenter: LoginContract.LoginPresenter?) {
        this.mPresenter = presenter!!
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun showToast(msg: String) {
        ToastUtils.showFormat(msg)
    }

    override fun showLoading() {
        showLoading(false)
    }

    override fun showEmpty() {
        hideLoadingDialog()
    }

    private var shareApi: UMShareAPI? = null
    internal var toolbar: View? = null
    var btnLogin: View? = null
    var protocolView: TextView? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    @Subscribe
    fun onLogin(event: IntHolder) {
        com.apkfuns.logutils.LogUtils.d("----login: ${event.value}")
    }

    /**
     * Overriding updateDrawState replaces the default link look with underlined, non-bold white
     * text and no shadow.
     */
    abstract inner class LinkSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.isFakeBoldText = false
            ds.isUnderlineText = true  //设置超链接下划线
            ds.color = Color.parseColor("#ffffff")   //设置超链接文字颜色

            /*去除连接文字阴影*/
            ds.clearShadowLayer()
        }
    }

    /**
     * This is an inner class so that onClick can start WebActivity from this activity. The title
     * is the protocol string from initData, sent as an extra beside the fixed protocol URL.
     */
    inner class ProtocolSpan(private val title: String) : LinkSpan() {
        override fun onClick(widget: View) {
            com.apkfuns.logutils.LogUtils.d("--------" + widget)
            val intent = Intent(this@LoginActivity, WebActivity::class.java)
            intent.putExtra(Constants.URL_KEY, "https://restapi.sample.example/publiccommon/UserProtocol")
            intent.putExtra("title", title)
            startActivity(intent)
        }
    }
}
