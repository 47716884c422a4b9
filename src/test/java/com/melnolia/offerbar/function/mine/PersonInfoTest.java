/*
 * Drives the profile screen reached from the offer-bus hub under Robolectric, with the test server
 * answering and a user logged in before each test. openProfile builds the hub, taps its info entry
 * and builds PersonInfoActivity from the intent that tap produced. The MineFlow helpers then fill
 * and confirm the editors, and assertProfile reads the shown values back. The tests check that
 * edits survive an activity restart and a reload of the user info. They also check that empty or
 * server-refused input keeps the editor open and saves nothing, and that the editor's choice rows
 * show their icons.
 */
package com.melnolia.offerbar.function.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.function.mine.activity.EditEduActivity;
import com.melnolia.offerbar.function.mine.activity.EditInfoActivity;
import com.melnolia.offerbar.function.mine.activity.PersonInfoActivity;
import com.melnolia.offerbar.function.mine.activity.ShowEduListActivity;
import com.melnolia.offerbar.function.offerbus.OfferBusActivity;
import com.melnolia.offerbar.widget.InfoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.melnolia.offerbar.function.mine.MineFlow.click;
import static com.melnolia.offerbar.function.mine.MineFlow.confirmPicker;
import static com.melnolia.offerbar.function.mine.MineFlow.fillBasicInfo;
import static com.melnolia.offerbar.function.mine.MineFlow.fillProfile;
import static com.melnolia.offerbar.function.mine.MineFlow.finishInto;
import static com.melnolia.offerbar.function.mine.MineFlow.login;
import static com.melnolia.offerbar.function.mine.MineFlow.moveWheel;
import static com.melnolia.offerbar.function.mine.MineFlow.next;
import static com.melnolia.offerbar.function.mine.MineFlow.open;
import static com.melnolia.offerbar.function.mine.MineFlow.start;
import static com.melnolia.offerbar.function.mine.MineFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The profile opened from the offer-bus hub: basic info and education, edited and shown. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    /**
     * Current year, read once when the class loads. After fillProfile the graduation line is
     * expected to show this year, and after the year wheel is moved one step back it is expected
     * to show YEAR - 1.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Runs before every test, so each one starts with the test server obtained and a user logged
     * in.
     */
    @Before
    public void setUp() {
        TestServer.get();
        login();
    }

    /**
     * Returns the controller rather than the activity so a test can drive lifecycle calls such as
     * the restart below; setup() has already taken the activity through create, start and resume.
     */
    private ActivityController<PersonInfoActivity> openProfile() {
        OfferBusActivity hub = Robolectric.buildActivity(OfferBusActivity.class).setup().get();
        click(hub, R.id.info);
        return Robolectric.buildActivity(PersonInfoActivity.class, next(hub, PersonInfoActivity.class)).setup();
    }

    /**
     * String.valueOf turns a null content into the text "null", so an unset field fails the
     * equality check instead of throwing.
     */
    private static String content(Activity a, int id) {
        return String.valueOf(((InfoView) a.findViewById(id)).getContent());
    }

    private static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /**
     * Checks every basic-info field and then the first education entry, the child at index 0 of
     * the step view. The header is graduated followed by the fixed suffix, so YEAR - 1 must appear
     * there after the education edit.
     */
    private static void assertProfile(PersonInfoActivity info, int graduated) {
        assertEquals("李雷", content(info, R.id.name));
        assertEquals("女", content(info, R.id.sex));
        assertEquals("本科", content(info, R.id.diploma));
        assertEquals("1990", content(info, R.id.birthday));
        assertEquals("广东广州", content(info, R.id.city));
        assertEquals("13800000000", content(info, R.id.phone));
        assertEquals("lilei@example.com", content(info, R.id.email));
        View school = ((ViewGroup) info.findViewById(R.id.step_view)).getChildAt(0);
        assertEquals(graduated + "年毕业  本科", text(school, R.id.tv_year));
        assertEquals("京华大学", text(school, R.id.tv_school));
        assertEquals("计算机科学与技术", text(school, R.id.tv_major));
    }

    @Test
    public void basicInfoAndEducationEditedShowOnTheProfileAgainAfterRestart() {
        ActivityController<PersonInfoActivity> profile = openProfile();
        PersonInfoActivity info = profile.get();
        // Before anything is filled in, the placeholder for missing basic info is visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_non_base_info).getVisibility());
        fillProfile(profile);
        assertProfile(info, YEAR);

        // the education is changed: one year earlier
        click(info, R.id.btn_edu_edit);
        // The education edit button leads to the list screen; its first entry's edit button opens
        // the editor for that entry.
        ShowEduListActivity list = start(next(info, ShowEduListActivity.class));
        click(list, R.id.btn_info_edit1);
        EditEduActivity edu = open(list, EditEduActivity.class);
        click(edu, R.id.menu_year);
        // Moves the first wheel of the year picker back one step; the assertions below expect this
        // to give the previous year.
        moveWheel(0, -1);
        confirmPicker();
        click(edu, R.id.confirm);
        // Confirming finishes the editor back into the list, which must then show the server's
        // success toast and the earlier year in its first row.
        finishInto(edu, list);
        assertEquals("更新成功", toast());
        assertEquals((YEAR - 1) + "年毕业", text(list.getWindow().getDecorView(), R.id.year1));
        list.finish();
        // Taking the still-open profile through pause, stop, restart, start and resume makes it
        // show the stored data again, without building a new activity.
        profile.pause().stop().restart().start().resume();
        assertProfile(info, YEAR - 1);

        // the app starts again: the profile is read back from where it was kept
        FreeTimeApplication.getInstance().loadUserInfo();
        assertProfile(openProfile().get(), YEAR - 1);
    }

    @Test
    public void emptyRequiredFieldShowsMessageAndSavesNothing() {
        PersonInfoActivity info = openProfile().get();
        click(info, R.id.ll_non_base_info);
        EditInfoActivity edit = open(info, EditInfoActivity.class);
        // An empty name must be stopped with a message: the editor stays open and the user info
        // still has no name.
        fillBasicInfo(edit, "", "13800000000");
        assertEquals("请填写姓名", toast());
        assertFalse(edit.isFinishing());
        assertNull(FreeTimeApplication.getInstance().getUserInfo().getName());

        // The same rule for education: confirming an empty education editor shows a message and
        // leaves the education list null.
        click(info, R.id.ll_non_edu_info);
        ShowEduListActivity list = start(next(info, ShowEduListActivity.class));
        click(list, R.id.ll_non_info1);
        EditEduActivity edu = open(list, EditEduActivity.class);
        click(edu, R.id.confirm);
        assertEquals("请输入学校", toast());
        assertFalse(edu.isFinishing());
        assertNull(FreeTimeApplication.getInstance().getUserInfo().getEduList());
    }

    @Test
    public void clearedSavedNameShowsMessageInsteadOfSavingTheOldName() {
        PersonInfoActivity info = openProfile().get();
        click(info, R.id.ll_non_base_info);
        EditInfoActivity edit = open(info, EditInfoActivity.class);
        fillBasicInfo(edit, "李雷", "13800000000");
        finishInto(edit, info);
        click(info, R.id.btn_info_edit);
        EditInfoActivity again = open(info, EditInfoActivity.class);
        ((EditText) again.findViewById(R.id.name)).setText("");
        click(again, R.id.confirm);
        assertEquals("请填写姓名", toast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void phoneTheServerRefusesShowsItsMessageAndKeepsTheEditorOpen() {
        PersonInfoActivity info = openProfile().get();
        click(info, R.id.ll_non_base_info);
        EditInfoActivity edit = open(info, EditInfoActivity.class);
        // This phone number is one the server refuses. The check waits because the message comes
        // from the server's reply, and the name stays null since nothing was saved.
        fillBasicInfo(edit, "李雷", "23800000000");
        TestServer.waitFor(() -> "请输入正确的手机号码".equals(toast()));
        assertFalse(edit.isFinishing());
        assertNull(FreeTimeApplication.getInstance().getUserInfo().getName());
    }

    @Test
    public void editorShowsTheIconOfEachChoice() {
        PersonInfoActivity info = openProfile().get();
        click(info, R.id.ll_non_base_info);
        EditInfoActivity edit = open(info, EditInfoActivity.class);
        // Looks for the icon view inside the sex choice row of the editor.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.menu_sex).findViewById(R.id.mv_icon).getVisibility());
    }
}
