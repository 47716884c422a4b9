/*
 * Checks the third tab of the main screen, the saved-search list, against a test server reset
 * before each test. A login made on the server is handed to the app. A search saved from the
 * results screen must become a tab with its own list, and deleting it in the edit screen must
 * bring back the empty view. post queries the server directly, so each step is checked both on
 * screen and in the interests the server keeps.
 */
package com.melnolia.offerbar.function.office;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.search.SearchActivity;
import com.melnolia.offerbar.function.search.SearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.melnolia.offerbar.TestServer.findText;
import static com.melnolia.offerbar.TestServer.waitFor;
import static com.melnolia.offerbar.function.login.LoginTest.appLoggedIn;
import static com.melnolia.offerbar.function.login.LoginTest.post;
import static com.melnolia.offerbar.function.login.LoginTest.serverLogin;
import static com.melnolia.offerbar.function.login.LoginTest.waitForToast;
import static com.melnolia.offerbar.function.search.SearchTest.next;
import static com.melnolia.offerbar.function.search.SearchTest.rows;
import static com.melnolia.offerbar.function.search.SearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved searches, the third tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTabTest {

    @Before
    public void setUp() {
        // The reset leaves no saved searches, which the first empty-view check depends on.
        TestServer.get().reset();
    }

    @Test
    public void savedSearchBecomesATabUntilDeletedInTheEditScreen() {
        // The key from the server login is used both to log the app in and for the direct server
        // queries.
        String key = serverLogin();
        appLoggedIn(key);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_office).performClick();
        // After the tab click, the tab's view is taken from the fragment now in the main
        // container.
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        ViewPager pager = tab.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_empty).getVisibility());

        tab.findViewById(R.id.btn_2_search).performClick();
        SearchResultActivity result = search(next(main, SearchActivity.class), "工程师");
        waitFor(() -> rows(result.findViewById(R.id.recycler)) == 10);
        result.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        // The saved interest is stored on the server with is_type "job".
        assertEquals("job", post(key, "userisearch/getInterest").getJSONArray("content")
                .getJSONObject(0).getString("is_type"));

        // The tab appears only after the pager is shown with an indicator titled by the search
        // term. Its single page must then hold the same 10 rows as the result screen.
        waitFor(() -> pager.getVisibility() == View.VISIBLE && findText(tab.findViewById(R.id.indicator), "工程师") != null);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_empty).getVisibility());
        waitFor(() -> pager.getChildCount() == 1
                && rows((RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler)) == 10);

        tab.findViewById(R.id.btn_edit).performClick();
        // The edit screen is built from the intent the main activity started when edit was tapped.
        ActivityController<OfficeEditActivity> edit = Robolectric.buildActivity(OfficeEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ViewGroup list = edit.get().findViewById(R.id.root);
        assertNotNull(findText(list, "工程师"));
        list.getChildAt(0).findViewById(R.id.btn_del).performClick();
        // Deleting asks for confirmation; the positive button confirms it, and the row goes once
        // that is done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 0);
        edit.get().findViewById(R.id.btn_ok).performClick();
        assertTrue(edit.get().isFinishing());
        // The finished edit screen is paused and stopped. The tab must then show its empty view
        // again and hide the pager, and the server must hold no interests.
        edit.pause().stop();

        waitFor(() -> tab.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(0, post(key, "userisearch/getInterest").getJSONArray("content").size());
    }
}
