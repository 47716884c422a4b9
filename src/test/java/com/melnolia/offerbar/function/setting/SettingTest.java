/*
 * Exercises the settings screen for a logged-in user. setUp logs in on the server, follows company
 * 1 so the favorites tab has content, puts the app in the logged-in state with the same key, opens
 * the favorites tab and follows its settings entry. The tests then read and clear the cache size,
 * run the update check against the server's release, and log out, including cases where the server
 * fails or refuses. The main screen, the tab and the settings screen are kept as fields, so the
 * tests can read the tab after a settings action changes the login state.
 */
package com.melnolia.offerbar.function.setting;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import server.StubServer;

import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.count;
import static com.melnolia.offerbar.function.login.LoginTest.openFavoriteTab;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.text;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private View tab;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestServer.get().reset();
        // App.userInfo is static and so outlives a test; nulling it keeps an earlier test's user
        // out.
        App.userInfo = null;
        try (RandomAccessFile cached = new RandomAccessFile(new File(app.getCacheDir(), "pages.bin"), "rw")) {
            // Sizes a cache file so the readout has a known value: 1536 × 1024 bytes is 1.5 MiB,
            // shown as "1.5M".
            cached.setLength(1536 * 1024);
        }
        // One login key serves both the follow request and the app's logged-in state, so server
        // and app refer to the same user.
        String key = serverLogin();
        post(key, "usericompany/focus", "company_id", "1");
        appLoggedIn(key);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = openFavoriteTab(main);
        tab.findViewById(R.id.ll_setting).performClick();
        // The tab lives inside main, so the intent its settings entry started is taken from main.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.clearFailures();
    }

    /**
     * Presses the positive button of the dialog shown last; the cast throws if that dialog is not
     * an AlertDialog.
     */
    private void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Intent nextStartedBy(Application application, String action) {
        // The one-element array lets the polling lambda hand the matching intent back out.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll removes one started intent from the application; intents with other
            // actions are dropped, and polling goes on until one with the wanted action turns up.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void showsAndClearsTheCacheChecksForUpdatesAndLogsOut() throws Exception {
        View clear = settings.findViewById(R.id.ll_clear);
        assertEquals("1.5M", text(clear, R.id.mv_content));
        clear.performClick();
        confirmLatestDialog();
        // After confirming the clear, the readout falls to zero, shown as "0.0K".
        waitFor(() -> "0.0K".equals(text(clear, R.id.mv_content)));

        // the server's release (inner_version 7) is newer than the installed 6: found, downloaded, installed
        settings.findViewById(R.id.ll_version).performClick();
        // The install intent is started on the application, not on the settings screen, so it is
        // looked for there.
        Intent install = nextStartedBy(app, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        waitForToast("下载完成");
        File apk = new File(new File(Environment.getExternalStorageDirectory(), "offerbar"), "offerbar.apk");
        // The downloaded file's leading text carries the release's version code 7, which ties it
        // to the release the check found.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("OFFERBAR-STUB-APK 2.1.0 (7)"));

        // once the installed app is that release, the same check finds nothing newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        settings.findViewById(R.id.ll_version).performClick();
        waitForToast("已是最新版");

        settings.findViewById(R.id.ll_login_out).performClick();
        confirmLatestDialog();
        waitForToast("退出成功");
        assertFalse(UserManager.getInstance().isLogin());
        // Logging out changes the tab: the name shows the login button text, the followed-company
        // count drops to 0, and tv_favorite shows 游客.
        waitFor(() -> main.getString(R.string.btn_login).equals(text(tab, R.id.tv_name)));
        assertEquals("0条", count(tab, R.id.ll_focus_company));
        assertEquals("游客", text(tab, R.id.tv_favorite));
    }

    @Test
    public void aFailedUpdateCheckSaysSoAndARefusedLogoutKeepsTheUser() {
        // The update request fails at the network level, and the screen reports this with its own
        // toast.
        StubServer.failNext("version/get");
        settings.findViewById(R.id.ll_version).performClick();
        waitForToast("检查更新失败");

        // The logout request is answered with status 500 and this message; the app shows the
        // message, stays logged in and keeps the user's name on the tab.
        StubServer.rejectNext("auth/logout", 500, "退出失败，请稍后重试");
        settings.findViewById(R.id.ll_login_out).performClick();
        confirmLatestDialog();
        waitForToast("退出失败，请稍后重试");
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("本地同学", text(tab, R.id.tv_name));
    }
}
