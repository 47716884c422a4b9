/*
 * Robolectric tests of WeChat login from the favorites tab, plus static helpers that the area's
 * other tests import. post sends form requests straight to the test server with an auth key,
 * serverLogin obtains a key, and appLoggedIn stores it where the app reads its session, so tests
 * can set server state apart from the UI. openFavoriteTab, count, text and waitForToast drive and
 * read the tab. The system property umeng.wechat.result is set in a test to make WeChat
 * authorization fail or be cancelled, and tearDown clears it so the next test authorizes normally.
 */
package com.melnolia.offerbar.function.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

import static com.melnolia.offerbar.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the favorites tab (fifth tab of the main screen) through WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestServer.get().reset();
        // Clearing the user lets openFavoriteTab wait for App.userInfo to be filled by this test's
        // own reply.
        App.userInfo = null;
    }

    @After
    public void tearDown() {
        // The property set in a test to make WeChat authorization fail or be cancelled is cleared
        // here, so the next test is not affected.
        System.clearProperty("umeng.wechat.result");
        StubServer.clearFailures();
    }

    // ------------------------------------------------------------- steps shared by the area's tests

    /** POSTs a form to the stand-in as the app would, with the given auth key; the reply's envelope. */
    public static JSONObject post(String authKey, String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // fields holds name/value pairs; with an odd count, fields[i + 1] throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The URL is the server's base URL plus "v100/" plus path, for example
        // "v100/usericareer/list".
        Request request = new Request.Builder().url(TestServer.get().baseUrl() + "v100/" + path)
                .header("auth-key", authKey).post(form.build()).build();
        // try-with-resources closes the response after its body is read; any failure, including a
        // non-JSON body, becomes an unchecked exception so tests need not declare it.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs the stand-in's local WeChat account in on the server; its auth key. */
    public static String serverLogin() {
        // Sent with an empty auth key; the new key is read from content.auth_key of the reply.
        return post("", "auth/Wechat", "open_id", "local-openid", "access_token", "t")
                .getJSONObject("content").getString("auth_key");
    }

    /** The app holding a session: the auth key stored where the login screen stores it. */
    public static void appLoggedIn(String authKey) {
        // The "auth_key" preference is the same one MineFlow.login waits on when logging in
        // through the screen.
        PrefsUtil.putString("auth_key", authKey);
    }

    /** The main screen with its favorites tab open, the tab's statistics answered; the tab's view. */
    public static View openFavoriteTab(MainActivity main) {
        main.findViewById(R.id.tab_favorite).performClick();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        // setUp clears App.userInfo, so this waits until the tab's statistics reply has set it.
        waitFor(() -> App.userInfo != null);
        return tab;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The count shown by one of the tab's three menus (e.g. "2条"). */
    public static String count(View tab, int menuId) {
        // The count is the text of the menu's mv_content child, for example "2条".
        return text(tab.findViewById(menuId), R.id.mv_content);
    }

    public static void waitForToast(String message) {
        // Compares only the most recent toast, so an earlier toast with other text is replaced as
        // the one checked.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------- tests

    @Test
    public void logsInFromTheTabAfterAFailedAndACancelledAuthorisation() {
        String key = serverLogin();   // follows made on another device with the same account
        post(key, "usericompany/focus", "company_id", "1");
        post(key, "usericompany/focus", "company_id", "2");
        post(key, "userijob/focus", "company_job_id", "1");

        // The app has no stored key, so the tab shows the login button and zero counts even though
        // the server account already has follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openFavoriteTab(main);
        assertEquals(main.getString(R.string.btn_login), text(tab, R.id.tv_name));
        assertEquals("0条", count(tab, R.id.ll_focus_company));

        tab.findViewById(R.id.tv_name).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        // The first attempt fails and the second is cancelled; each gives its own toast, and the
        // login screen stays open.
        System.setProperty("umeng.wechat.result", "error");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("授权失败");
        System.setProperty("umeng.wechat.result", "cancel");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("授权取消");
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(main.getString(R.string.btn_login), text(tab, R.id.tv_name));

        // With the property cleared, the third attempt authorizes and the screen finishes.
        System.clearProperty("umeng.wechat.result");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
        waitFor(() -> "本地同学".equals(text(tab, R.id.tv_name)));
        // After login the counts come from the follows the server already had: two companies, one
        // job, no talks.
        assertEquals("2条", count(tab, R.id.ll_focus_company));
        assertEquals("1条", count(tab, R.id.ll_focus_job));
        assertEquals("0条", count(tab, R.id.ll_focus_talk));
        assertEquals("已关注2家公司，收藏1个职位，0场宣讲", text(tab, R.id.tv_content));
    }

    @Test
    public void aRejectedWechatLoginShowsTheLoginErrorAndKeepsNoKey() {
        StubServer.rejectNext("auth/Wechat", 400, "登录失败");
        // Built from the screen's own createIntent, without going through the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // The toast is the app's login_error string, and no key is kept after the refusal.
        waitForToast(login.getString(R.string.login_error));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }
}
