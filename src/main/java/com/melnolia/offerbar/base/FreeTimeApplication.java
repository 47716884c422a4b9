/*
 * Application that sets up the libraries and SDKs the app uses, keeps the current user's info, and
 * tracks open activities in a static stack. onCreate fixes the order: utilities first, then
 * loadUserInfo, so buildLoginInfo can hand the NIM SDK a saved login, then SDK init with
 * notification and storage options. UIKit, the chat helper and notifications are started only in
 * the main process. Activities register with pushActivity and removeActivity, and the stack lets
 * callers close every activity above one of a given class, or all of them.
 */
package com.melnolia.offerbar.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.util.UserInfoStore;
import com.melnolia.offerbar.model.PersonBaseInfoBean;
import com.melnolia.offerbar.model.UserInfo;
import com.melnolia.offerbar.ui.WelcomeActivity;
import com.melnolia.offerbar.yunxin.ChatHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.IOException;
import java.util.List;
import java.util.Stack;

public class FreeTimeApplication extends MultiDexApplication {

    private static FreeTimeApplication instance;
    private UserInfo userInfo;
    private RefWatcher refWatcher;
    /**
     * Static, so it is shared by every caller in the process; the most recently pushed activity is
     * on top.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Matches the exact runtime class, so subclasses do not count, and returns the lowest index,
     * the oldest matching activity.
     */
    private static int indexOfActivity(Class<Activity> activityClazz) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            // 返回第一个指定类型的activity的位置
            if (activity.getClass() == activityClazz) {
                return i;
            }
        }
        // Reached when no activity of the class is on the stack, so callers of
        // finishActivitiesAbove get this exception in that case.
        throw new IllegalStateException();
    }

    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public static void finishActivitiesAbove(Class<Activity> clazz) {

        // With the stack [A, B, C, D] and class B, curPos is 1, so D and then C are popped and
        // finished, leaving B on top.
        int curPos = indexOfActivity(clazz);

        while (curPos < activityStack.size() - 1) {
            Activity activity = activityStack.pop();

            activity.finish();
        }
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static int getActivityCount() {
        return activityStack.size();
    }

    /**
     * Matches on the string form of each activity containing the main activity's fully qualified
     * class name, and stops at the first hit.
     */
    public static boolean isMainActivityOpen() {
        boolean isHasMainActivity = false;
        for (int i = 0; i < activityStack.size(); i++) {
            String activityThis = activityStack.get(i).toString();
            if (activityThis.contains("com.melnolia.offerbar.MainActivity")) {
                isHasMainActivity = true;
                Logger.info("application:==" + activityThis);
                break;
            }
        }
        return isHasMainActivity;
    }

    private static void finishAllActivities() {
        Logger.debug("activity stack size " + activityStack.size());
        // Popping from the top finishes the newest activities first and leaves the stack empty.
        while (!activityStack.empty()) {
            Activity activity = activityStack.pop();

            activity.finish();
        }
    }

    public static void exitApp() {
        finishAllActivities();
    }

    public static synchronized FreeTimeApplication getInstance() {
        // Set in onCreate, so this returns null if called before the application has been created.
        return instance;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast throws ClassCastException if the context's application is not this class.
        FreeTimeApplication application =
                (FreeTimeApplication) context.getApplicationContext();

        return application.refWatcher;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 更新用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Each change is also written to UserInfoStore so loadUserInfo can restore it after a
        // restart.
        UserInfoStore.getInstance().save(this.userInfo);
    }

    public void saveEducationInfo(List<PersonBaseInfoBean.EducationInfo> education) {
        if (null == userInfo) {
            userInfo = loadUserInfo();
        }
        // A null or empty list keeps the stored education entries, but the user info is still
        // saved.
        if (null != education && education.size() > 0) {
            userInfo.setEduList(education);
        }
        UserInfoStore.getInstance().save(this.userInfo);
    }

    /**
     * 加载用户信息
     */
    public UserInfo loadUserInfo() {
        // Replaces the in-memory user with whatever the store returns, which may be null when
        // nothing is saved.
        userInfo = UserInfoStore.getInstance().load();
        return userInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The watcher is kept so getRefWatcher can hand it to other components.
        refWatcher = LeakCanary.install(this);
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);//动态获取屏幕尺寸
        ToastUtils.init(this);
        PrefsUtil.init(this);
        // This must run before NIMClient.init, because buildLoginInfo reads the userInfo it fills
        // in.
        loadUserInfo();//读取userinfo

        //三方分享初始化
        initShareSdk();

        //云信初始化
        NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
        // Application onCreate runs in each process the app starts, so the UI kit, the chat helper
        // and notifications are started only in the main process.
        if (NIMUtil.isMainProcess(this)) {
            // 初始化UIKit模块
            initNimUiKit();

            ChatHelper.init();

            NIMClient.toggleNotification(true); // 打开消息提醒

        }
    }

    private void initShareSdk() {
        Logger.verbose("YOUR_WEIXIN_APP_ID");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        UMShareAPI.get(this);
    }

    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private LoginInfo buildLoginInfo() {
        // Returns a login only when both account id and token are non-empty; otherwise the SDK
        // starts with no saved login.
        if (null != userInfo) {
            String accid = userInfo.getAccid();
            String token = userInfo.getToken();

            if (!TextUtils.isEmpty(accid) && !TextUtils.isEmpty(token)) {
                // The UI kit gets the lower-cased account id, while LoginInfo gets it in its
                // stored case.
                NimUIKit.setAccount(accid.toLowerCase());
                return new LoginInfo(accid, token);
            }

        }
        return null;
    }

    private void initNimUiKit() {
        NimUIKit.init(this);
    }

    private MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        // 小米推送
        config.xmAppId = "YOUR_MI_PUSH_APP_ID";
        config.xmAppKey = "YOUR_MI_PUSH_APP_KEY";
        config.xmCertificateName = "MOfferbarPush";
        // 华为推送
        config.hwCertificateName = "HwOfferbarPush";
        return config;
    }

    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class;// 点击通知栏进入哪个Activity

        config.notificationSmallIconId = R.mipmap.ic_launcher;// 小图标

        config.ledARGB = Color.GREEN;
        // The LED is on for 1000 ms and off for 1500 ms in each blink cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;// 配置消息提醒


        // 配置保存图片，文件，log等数据的目录
        String sdkPath = getStoragePath(this) + "/nim";
        options.sdkStorageRootPath = sdkPath;  // 配置数据库，图片缓存，音视频缓存的主目录
        // Attachments such as thumbnails are fetched when messages arrive rather than when opened.
        options.preloadAttach = true;
        options.userInfoProvider = new UserInfoProvider() { // 设置用户信息提供者。

            @Override
            public com.netease.nimlib.sdk.uinfo.model.UserInfo getUserInfo(String account) {
                // With null returned here, the SDK gets no user profile, display name or avatar
                // from the app for any account.
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                           SessionTypeEnum sessionType) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                return null;
            }
        };

        applyStatusBarConfig(options);
        options.mixPushConfig = buildMixPushConfig();
        return options;
    }

    private void applyStatusBarConfig(SDKOptions options) {
        StatusBarNotificationConfig statusBarNotificationConfig = buildStatusBarConfig();
        StatusBarNotificationConfig sdkOptionsStatusBConfig = null;
        if (sdkOptionsStatusBConfig != null) {
            sdkOptionsStatusBConfig.notificationEntrance = statusBarNotificationConfig.notificationEntrance;
            sdkOptionsStatusBConfig.notificationFolded = statusBarNotificationConfig.notificationFolded;
            sdkOptionsStatusBConfig.notificationColor = statusBarNotificationConfig.notificationColor;

            statusBarNotificationConfig = null;
        }
        options.statusBarNotificationConfig = statusBarNotificationConfig;
    }

    private StatusBarNotificationConfig buildStatusBarConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class; // 点击通知需要跳转到的页面
        config.notificationSmallIconId = R.mipmap.ic_launcher; // 通知栏小图标
        // The accent colour is read from resources, so it follows the app theme's colour
        // definition.
        config.notificationColor = getResources().getColor(R.color.colorAccent);
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.melnolia.offerbar/raw/msg";
        //可折叠式状态栏通知
        config.notificationFolded = true;
        //可自定义呼吸灯颜色
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        //角标显示
        config.showBadge = true;
        return config;
    }

    private String getStoragePath(Context context) {
        String externalPath = null;
        try {
            // getExternalCacheDir is called twice, and the path is used only if both calls
            // succeed; an IOException from getCanonicalPath leaves the path null.
            if (context.getExternalCacheDir() != null) {
                externalPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without an app cache directory, the path falls back to a folder named after the package
        // in the root of external storage.
        if (TextUtils.isEmpty(externalPath)) {
            externalPath = Environment.getExternalStorageDirectory() + "/" + getPackageName();
        }
        return externalPath;
    }

    @Override
    public void onTerminate() {
        Logger.debug("app onterminate " + getActivityCount());
        // Lets the analytics SDK save its session data before the process ends.
        MobclickAgent.onKillProcess(this);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
