/*
 * Runs a settings screen whose menu rows show the app version, open the user protocol page, clear
 * the cache and log out. Clicking the version row builds an UpdateDaemon from an UpdateConfig
 * holding the version-check URL and VersionJsonParser. It then starts the check, with
 * ToastCallback as both the check and the download callback. The cache dialog refreshes the
 * cache-size label each time it closes.
 */
package com.melnolia.offerbar.function.setting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.melnolia.offerbar.R
import com.melnolia.offerbar.base.util.PrefsUtil
import com.melnolia.offerbar.base.util.ToastUtils
import com.melnolia.offerbar.base.ui.BaseActivity
import com.melnolia.offerbar.function.favorite.FavoriteEvent
import com.melnolia.offerbar.function.login.IntHolder
import com.melnolia.offerbar.function.login.LoginContract
import com.melnolia.offerbar.function.login.LoginPresenterImpl
import com.melnolia.offerbar.function.version.ToastCallback
import com.melnolia.offerbar.function.version.UpdateStrategy
import com.melnolia.offerbar.function.web.WebActivity
import com.melnolia.offerbar.net.retrofit.RetrofitClient
import com.melnolia.offerbar.update.UpdateConfig
import com.melnolia.offerbar.update.UpdateDaemon
import com.melnolia.offerbar.update.base.UpdateParser
import com.melnolia.offerbar.update.model.Update
import com.melnolia.offerbar.utils.CacheUtils
import com.melnolia.offerbar.utils.UserManager
import com.melnolia.offerbar.widget.MenuView
import com.jakewharton.rxbinding2.view.RxView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Settings screen. Logout goes through presenter.logout, and the local logout work happens in
 * onLogoutSuccess.
 */
class SettingActivity : BaseActivity(), LoginContract.LoginCheckView {
    private lateinit var presenter: LoginContract.LoginPresenter

    override fun attachPresenter(presenter: LoginContract.LoginPresenter?) {
        this.presenter = presenter!!
    }

    override fun showLoading() {
        showLoading(false)
    }

    /**
     * Clears the stored user and blanks auth_key, then posts FavoriteEvent and IntHolder(999) for
     * other registered subscribers; this activity's own IntHolder handler receives it too and does
     * nothing.
     */
    override fun onLogoutSuccess() {
        ToastUtils.showFormat("退出成功")
        UserManager.getInstance().clearUser()
        PrefsUtil.putString("auth_key", "")
        EventBus.getDefault().post(FavoriteEvent())
        EventBus.getDefault().post(IntHolder(999))
    }

    override fun getContext(): Context {
        return this
    }

    override fun hideLoading() {
        showEmpty()
    }

    override fun showToast(s: String?) {
        ToastUtils.showFormat(s)
    }

    override fun showEmpty() {
        hideLoadingDialog()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initStatusBar() {
        super.initStatusBar()
        statusBar.titleBar(findViewById<RelativeLayout>(R.id.toolbar), false).transparentStatusBar().init()
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        // The presenter instance is not stored here; presenter is set only via attachPresenter,
        // and logoutUser throws if that lateinit field was never assigned.
        LoginPresenterImpl(this)
        findViewById<MenuView>(R.id.ll_version)?.run { setContent("版本: 2.0.0") }
        findViewById<TextView>(R.id.tv_title)?.run { text = "设置" }
        // The cache row shows the size measured at start-up; showClearCacheDialog measures it
        // again after each dialog close.
        findViewById<MenuView>(R.id.ll_clear).run {
            setContent(CacheUtils.getCacheSize(this@SettingActivity))
        }
    }

    override fun initListeners() {
        findViewById<FrameLayout>(R.id.top_back).run {
            RxView.clicks(this)
                    .subscribe({ finish() })
        }
        findViewById<MenuView>(R.id.ll_version).run {
            RxView.clicks(this)
                    .subscribe({ initUpdate() })
        }
        findViewById<MenuView>(R.id.ll_protocol).run {
            RxView.clicks(this)
                    .subscribe({ startActivity(WebActivity.createIntent(this@SettingActivity, "https://restapi.sample.example/publiccommon/UserProtocol")) })
        }
        findViewById<MenuView>(R.id.ll_clear).run {
            RxView.clicks(this)
                    .subscribe({ showClearCacheDialog() })
        }
        // Logout takes two steps: the row click opens a confirmation dialog, and only its positive
        // button calls logoutUser, while the negative button just dismisses.
        findViewById<MenuView>(R.id.ll_login_out).run {
            RxView.clicks(this)
                    .subscribe({
                        AlertDialog.Builder(this@SettingActivity)
                                .setMessage("是否退出登录？")
                                .setNegativeButton(getString(R.string.cancel), DialogDismissListener)
                                .setPositiveButton("退出") { _, _ -> logoutUser() }
                                .create().show()
                    })
        }
    }

    private fun logoutUser() {
        showLoading()
        presenter.logout()
        hideLoadingDialog()
    }

    private fun initUpdate() {
        // callback must be assigned before createDaemonTask hands it to the builder, since reading
        // the lateinit field first would throw. Each click builds a new callback and daemon.
        callback = ToastCallback(this)
        daemonTask = createDaemonTask()
        daemonTask.setUpdateStrategy(UpdateStrategy())
        daemonTask.check()
    }

    private fun createDaemonTask(): UpdateDaemon {
        val builder = UpdateDaemon.create(createUpdateConfig())
        builder.setCheckCallback(callback)
        builder.setDownloadCallback(callback)
        return builder
    }

    private fun createUpdateConfig(): UpdateConfig {
        // The base URL comes from a system property, falling back to the default, and the path is
        // appended directly, so a property value must end with a slash. With no property set, the
        // result is the default base plus v100/version/get?type=1.
        return UpdateConfig
                .createConfig()
                .setUrl(System.getProperty(RetrofitClient.BASE_URL_PROPERTY, "https://restapi.sample.example/") + "v100/version/get?type=1")
                .setUpdateParser(VersionJsonParser)
    }

    lateinit var version: MenuView
    lateinit var daemonTask: UpdateDaemon
    lateinit var callback: ToastCallback

    private object VersionJsonParser : UpdateParser {
        /**
         * Only a code of 200 fills the Update; a missing code counts as 0, and any other value
         * returns an empty Update. JSONObject and getJSONObject throw on invalid JSON or a missing
         * content object, while the other fields fall back to empty strings or 0. An is_update of
         * 1 marks the update as forced, and 0 or an absent key does not.
         */
        override fun parse(s: String): Update {
            com.apkfuns.logutils.LogUtils.d("----update: $s")
            val root = JSONObject(s)
            val code = root.optInt("code", 0)
            if (code == 200) {
                val content = root.getJSONObject("content")
                return Update().apply {
                    updateUrl = content.optString("address")
                    versionCode = content.optInt("inner_version")
                    versionName = content.optString("version")
                    updateContent = content.optString("content")
                    setForced(content.optInt("is_update", 0) == 1)
                    setIgnore(false)
                }
            }
            return Update()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private object CacheDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private var dialog: AlertDialog? = null

    /**
     * The dismiss listener fires after either button. After the positive button clears the cache,
     * the row shows the new size; after cancel, the size is measured again unchanged.
     */
    private fun showClearCacheDialog() {
        dialog = AlertDialog.Builder(this).setTitle("清除缓存").setMessage(getString(R.string.clear_cache))
                .setNegativeButton(getString(R.string.cancel), CacheDialogCancelListener)
                .setPositiveButton(getString(R.string.confirm)) { _, _ -> CacheUtils.clearCache(this) }
                .create()
        dialog?.run { show() }
        dialog?.run { setOnDismissListener { this@SettingActivity.findViewById<MenuView>(R.id.ll_clear).setContent(CacheUtils.getCacheSize(this@SettingActivity)) } }
    }

    @Subscribe
    fun login(enent: IntHolder) {

    }
}
