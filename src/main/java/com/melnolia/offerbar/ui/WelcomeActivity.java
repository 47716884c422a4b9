/*
 * Serves as the launch screen that decides where the user goes once all required permissions are
 * held and the chat UI kit has finished initialising. onCreate loads the stored user and calls
 * checkStartup, which either routes at once on a later entry or marks navigation as deferred. On
 * the first entry of the process, onResume then polls the UI kit every 100 ms, after a one-second
 * wait when navigation is deferred. It sends logged-in users through routeUser and everyone else
 * to login. routeUser forwards a single notification message to the main screen, opens the main
 * screen plainly, or finishes, and deferNavigation together with the static firstEnter flag
 * decides which path may navigate.
 */
package com.melnolia.offerbar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.PermissionUtil;
import com.melnolia.offerbar.base.util.SessionUtils;
import com.melnolia.offerbar.function.login.LoginActivity;
import com.melnolia.offerbar.model.UserInfo;
import com.netease.nim.uikit.api.NimUIKit;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 开屏页
 */
public class WelcomeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "WelcomeActivity";
    public static final int PERMISSION_REQUEST = 101;
    /**
     * adsPath is built from this name as the app files directory, a separator and "ads", giving
     * for example <filesDir>/ads.
     */
    public static String adsDirName = "ads";
    public static int thumbSize = 32;
    public static int iconSize = 64;
    /**
     * This flag is static, so it stays false for the rest of the process once onResume has run its
     * first-entry branch. Later instances route from checkStartup instead.
     */
    private static boolean firstEnter = true; // 是否首次进入
    private ImageView imageView;
    private Button skipButton;
    private CountDownTimer countDownTimer;
    public String adsPath;
    private View logoView;
    /**
     * When the application holds no user, onCreate replaces this with an empty UserInfo, so
     * isLoggedIn can read it without a null check.
     */
    UserInfo userInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = FreeTimeApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        setContentView(R.layout.activity_welcome);

        imageView = (ImageView) findViewById(R.id.imageView);
        logoView = findViewById(R.id.iv_logo);
        skipButton = (Button) findViewById(R.id.button_skip);
        adsPath = getFilesDir().getAbsolutePath() + File.separator + adsDirName;
        checkStartup(savedInstanceState);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("WelcomeActivity");
        super.onResume();
        // Any permission that is still denied is requested again on every resume, and navigation
        // waits. The grant callback or a later resume carries on from there.
        String[] perms = PermissionUtil.getDeniedPermissions(this);
        if (perms.length != 0) {
            ActivityCompat.requestPermissions(this, perms, 100);
            return;
        }

        if (firstEnter) {
            // The flag is cleared before scheduling, so a second resume in the same process does
            // not start another poll.
            firstEnter = false;
            Runnable adsRunnable = new Runnable() {
                @Override
                public void run() {
                    // Re-posts itself every 100 ms until the UI kit reports that initialisation is
                    // complete. It then clears the deferral, so onNewIntent may route again.
                    boolean isInit = NimUIKit.isInitComplete();
                    if (isInit) {
                        deferNavigation = false;
                        if (isLoggedIn()) {
                            routeUser();
                        } else {
                            LoginActivity.start(WelcomeActivity.this);
                            finish();
                        }
                    } else {
                        Logger.info("wait for uikit cache!");
                        new Handler().postDelayed(this, 100);
                    }
                }
            };

            // When checkStartup or a permission grant has marked navigation as deferred, the first
            // check waits one second. Otherwise it runs at once.
            if (deferNavigation) {
                new Handler().postDelayed(adsRunnable, 1000);
            } else {
                adsRunnable.run();
            }
        }
    }


    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("WelcomeActivity");
        super.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything saved, including the framework's own view state, so a recreated screen
        // starts with an empty bundle.
        outState.clear();
    }


    private boolean isLoggedIn() {
        final String account = userInfo.getAccid();
        final String token = userInfo.getToken();
        Logger.info("get local sdk token =" + token);
        // Both the account id and the token must be non-empty. For example, account "a1" with an
        // empty token gives false, which sends the user to login.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    // 正常启动
    private void openMainActivity() {
        launchMain(null);
    }

    /**
     * Every path into the main screen finishes this activity, so it does not stay on the back
     * stack.
     */
    private void launchMain(Intent extras) {
        MainActivity.start(this, extras);
        finish();
    }

    private void forwardIntent(Intent intent) {
        launchMain(intent);
    }

    private boolean deferNavigation = false;

    private void markDeferred() {
        deferNavigation = true;
    }

    private void checkStartup(Bundle savedInstanceState) {
        String[] perms = PermissionUtil.getDeniedPermissions(this);
        if (perms.length != 0) {
            ActivityCompat.requestPermissions(this, perms, 100);
            return;
        }


        // On recreation, the old intent is swapped for an empty one so that any notification
        // extras it carried are not forwarded a second time.
        if (savedInstanceState != null) {
            setIntent(new Intent());

        }

        // On a later entry in the same process, routing happens immediately. On the first entry it
        // is left to onResume's delayed poll.
        if (!firstEnter) {
            routeUser();
            return;
        } else {
            markDeferred();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // New intents are routed at once unless the first-entry poll is still pending. In that
        // case the poll later routes using this intent through getIntent.
        if (!deferNavigation) {
            routeUser();
        }
    }

    /**
     * 页面跳转分发
     */
    private void routeUser() {
        Logger.info("onIntent..." + userInfo);

        // With no user or an empty account id, the login screen opens only when SessionUtils
        // reports no valid session, and this screen finishes either way.
        if (userInfo == null) {
            if (!SessionUtils.checkSession(this)) {
                LoginActivity.start(this);
            }
            finish();
        } else if (TextUtils.isEmpty(userInfo.getAccid())) {
            if (!SessionUtils.checkSession(this)) {
                LoginActivity.start(this);
            }
            finish();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // An intent carrying notification content goes to the main screen with that
                // content, and this skips the plain launch below.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    forwardNotification(intent);
                    return;
                }
                Logger.info("onIntent...!mainActivity");
            }

            // The screen finishes without opening anything only when this is not the first entry
            // and there is no intent. Every other case opens the main screen.
            if (!firstEnter && intent == null) {
                Logger.info("onIntent...!firstEnter && intent == null");
                finish();
            } else {
                Logger.info("onIntent...!mainActivity");
                openMainActivity();
            }
        }
    }

    /**
     * 消息转发
     */
    private void forwardNotification(Intent intent) {
        ArrayList imMessages = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Only a list of exactly one message is forwarded as a single extra. A null, empty or
        // longer list opens the main screen plainly, so three messages lead to launchMain(null).
        if (imMessages != null && imMessages.size() == 1) {
            Intent extra = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) imMessages.get(0));
            launchMain(extra);
        } else {
            launchMain(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //接收Fragment/AppCompatActivity的回调然后传递给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Acts only once PermissionUtil finds every required permission held, so a partial grant
        // does nothing. On the first entry it only marks the deferral and leaves routing to
        // onResume's poll.
        if (PermissionUtil.hasAllPermissions(this)) {
            if (firstEnter) {
                markDeferred();
            } else {
                routeUser();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsDenied()...", Toast.LENGTH_SHORT).show();
        // The settings dialog reuses PERMISSION_REQUEST as the request code that comes back after
        // the user leaves the settings page.
        if (EasyPermissions.somePermissionDenied(this, perms.toArray(new String[perms.size()]))) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("当前App需要申请权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .setRequestCode(PERMISSION_REQUEST)//从设置页面返回的requestCode
                    .build()
                    .show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
