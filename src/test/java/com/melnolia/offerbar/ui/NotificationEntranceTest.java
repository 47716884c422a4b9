/*
 * Checks where WelcomeActivity sends the user. With no chat user set on the application, it starts
 * LoginActivity. Once a user with an accid and a token is set, it starts MainActivity, also when
 * it is launched with an empty notification-content extra. Each launch idles the main looper for
 * two seconds before reading the next started intent.
 */
package com.melnolia.offerbar.ui;

import android.content.Intent;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.function.login.LoginActivity;
import com.melnolia.offerbar.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat notification's entrance (ui.WelcomeActivity, named by the Application). */
@RunWith(RobolectricTestRunner.class)
public class NotificationEntranceTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    private String opened() {
        WelcomeActivity entrance = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs tasks posted with delays of up to two seconds; without this, a start posted with a
        // delay would not yet be recorded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(entrance).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void opensMainForAChatUserAndLoginOtherwise() {
        assertEquals(LoginActivity.class.getName(), opened());

        UserInfo user = new UserInfo();
        user.setAccid("Student1");
        user.setToken("token");
        // The same test sets a user and builds a new entrance, so one test covers both branches in
        // order.
        FreeTimeApplication.getInstance().setUserInfo(user);
        assertEquals(MainActivity.class.getName(), opened());
    }

    @Test
    public void aNotificationWithNoMessageOpensMain() {
        UserInfo user = new UserInfo();
        user.setAccid("Student1");
        user.setToken("token");
        FreeTimeApplication.getInstance().setUserInfo(user);
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<String>());
        WelcomeActivity entrance = Robolectric.buildActivity(WelcomeActivity.class, notification).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
    }
}
