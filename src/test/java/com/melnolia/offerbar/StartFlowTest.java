/*
 * Robolectric tests of the app's start. A stored flag makes the welcome screen open either the
 * guide or the main screen. The guide shows its button only on its last page. The main screen
 * switches tabs, hides its bottom bar on an event and keeps one visible tab after being recreated.
 * Tests wait for started activities by idling the main looper through TestServer.
 */
package com.melnolia.offerbar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnolia.offerbar.function.favorite.FavoriteFragment;
import com.melnolia.offerbar.function.main.fragment.HomeFragment;
import com.melnolia.offerbar.function.welcome.GuideActivity;
import com.melnolia.offerbar.function.welcome.WelcomeActivity;
import com.melnolia.offerbar.support.model.BooleanFlag;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Runs before each test; the stub server starts once per JVM, while the permission grants are
     * repeated every time.
     */
    @Before
    public void setUp() {
        TestServer.get();
    }

    /**
     * Polls because the next activity may be started after a posted task or a server reply;
     * waitFor fails after about ten seconds.
     */
    private Intent nextStarted(ShadowActivity shadow) {
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstStartShowsGuideWhoseLastPageLeadsToMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStarted(shadowOf(welcome)).getComponent().getClassName());
        // The welcome screen finishes itself once it has started the next screen.
        assertTrue(welcome.isFinishing());

        // Built from its class alone, not from the intent the welcome screen started.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View jump = guide.findViewById(R.id.jump);
        // The jump button is hidden until the pager reaches its last page.
        assertEquals(View.GONE, jump.getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(GuideActivity.guideImages.length - 1);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(shadowOf(guide)).getComponent().getClassName());
    }

    @Test
    public void secondStartGoesStraightToMain() {
        // commit writes synchronously, so the flag is false before WelcomeActivity is built and
        // the guide is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("start_guide", false).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(shadowOf(welcome)).getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesTabsAndHidesBarOnFlag() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.getBottomBarVisibility());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);

        main.findViewById(R.id.tab_favorite).performClick();
        // The tab switch hides the home fragment and shows a favorite fragment in the same
        // container, instead of removing home.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FavoriteFragment);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.main_container).isHidden());

        // The asserts right after each post rely on MainActivity handling the BooleanFlag event
        // within the post call; false hides the bar and true shows it again.
        EventBus.getDefault().post(new BooleanFlag(false));
        assertEquals(View.GONE, main.getBottomBarVisibility());
        EventBus.getDefault().post(new BooleanFlag(true));
        assertEquals(View.VISIBLE, main.getBottomBarVisibility());
        assertNotNull(main.findViewById(R.id.main_container));
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_favorite).performClick();
        int shown = 0;
        // Counts the visible fragments in main_container among everything the recreated manager
        // holds, so a restored tab and a freshly added tab both showing would give 2.
        for (Fragment tab : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.main_container && !tab.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
