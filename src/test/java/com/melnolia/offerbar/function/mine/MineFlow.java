/*
 * Static helpers for the profile-area tests that act as a user: logging in, moving between
 * screens, filling the profile editors with their picker dialogs, and uploading an avatar.
 * Robolectric records started activities instead of launching them, so start builds the next
 * screen from its intent, and open with finishInto together carry a result back to the caller.
 * STARTED links each callee built by open to the request that started it; finishInto removes that
 * entry, so every finishInto needs an earlier open of the same callee. click waits 310 ms before
 * each tap, because the screens drop a second tap on the same view within 300 ms.
 */
package com.melnolia.offerbar.function.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.base.util.ImageUtils;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.function.login.LoginActivity;
import com.melnolia.offerbar.function.mine.activity.EditEduActivity;
import com.melnolia.offerbar.function.mine.activity.EditInfoActivity;
import com.melnolia.offerbar.function.mine.activity.PersonInfoActivity;
import com.melnolia.offerbar.function.mine.activity.ShowEduListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.addapp.pickers.widget.WheelListView;
import cn.addapp.pickers.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the profile and offer-bus screens, for the tests of this area. */
public final class MineFlow {

    /**
     * Keyed by the callee activity; an entry stays in the map until finishInto removes it, and the
     * map is shared across tests.
     */
    private static final Map<Activity, ShadowActivity.IntentForResult> STARTED = new HashMap<>();

    private MineFlow() {
    }

    /** A fresh server user, signed in through the login screen. */
    public static void login() {
        // Resets the server first, so the login creates a fresh user with no profile data.
        TestServer.get().reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // Login is done once a non-empty auth_key is stored, the same preference
        // LoginTest.appLoggedIn writes.
        TestServer.waitFor(() -> !PrefsUtil.getString("auth_key", "").isEmpty());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name; the cast is
            // unchecked, so a caller expecting a different T gets a ClassCastException where the
            // result is assigned.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity opens next, after any server reply, checked against the expected class. */
    public static Intent next(Activity from, Class<?> expected) {
        ShadowActivity shadow = shadowOf(from);
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took, because a lambda can only
        // capture effectively final locals.
        TestServer.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        // Also drops the for-result entry of the same start, so a later startedForResult does not
        // pick it up.
        shadow.getNextStartedActivityForResult();
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen the caller started for a result (see finishInto). */
    public static <T extends Activity> T open(Activity caller, Class<T> expected) {
        ShadowActivity.IntentForResult started = startedForResult(caller);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        T callee = start(started.intent);
        STARTED.put(callee, started);
        return callee;
    }

    /** The next screen started for a result (Robolectric lists each start twice: both are taken). */
    public static ShadowActivity.IntentForResult startedForResult(Activity caller) {
        // peek leaves the record in place while waiting; both entries are taken only once one
        // exists.
        TestServer.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        shadowOf(caller).getNextStartedActivity();
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    /** Waits until the callee finishes, then delivers its result to the caller. */
    public static void finishInto(Activity callee, Activity caller) {
        TestServer.waitFor(callee::isFinishing);
        // remove returns the request used to start the callee and clears its entry; the result
        // code and intent are whatever the callee set before finishing.
        shadowOf(caller).receiveResult(STARTED.remove(callee).intent, shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        TestServer.waitFor(() -> true);
    }

    public static String toast() {
        // A wait that passes on its first check, run before reading the latest toast.
        TestServer.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap, after the 300 ms in which the screens drop a second tap on the same view. */
    public static void click(Activity a, int id) {
        try {
            // 310 ms is just over the 300 ms in which a second tap on the same view is ignored.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> true);
    }

    /** On the profile (opened by its controller): basic info, then one education, then back. */
    public static void fillProfile(ActivityController<PersonInfoActivity> profile) {
        PersonInfoActivity info = profile.get();
        click(info, R.id.ll_non_base_info);
        EditInfoActivity edit = open(info, EditInfoActivity.class);
        fillBasicInfo(edit, "李雷", "13800000000");
        finishInto(edit, info);
        click(info, R.id.ll_non_edu_info);
        // The education list is started without a result, so it is built with next and start
        // instead of open, and it is closed with finish.
        ShowEduListActivity list = start(next(info, ShowEduListActivity.class));
        click(list, R.id.ll_non_info1);
        EditEduActivity edu = open(list, EditEduActivity.class);
        fillEducation(edu);
        finishInto(edu, list);
        list.finish();
        // Takes the profile through being left and returned to, so any work it does on coming back
        // runs before the caller checks it.
        profile.pause().stop().restart().start().resume();
    }

    /** Fills every field of the basic-info editor (女, 1990, 本科, 广东广州) and saves. */
    public static void fillBasicInfo(EditInfoActivity edit, String name, String phone) {
        ((EditText) edit.findViewById(R.id.name)).setText(name);
        ((EditText) edit.findViewById(R.id.phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.email)).setText("lilei@example.com");
        // Each picker is used the same way: the tap opens it, moveWheel shifts a wheel, and
        // confirmPicker taps 确定; the birthday picker is confirmed without moving.
        click(edit, R.id.menu_sex);
        moveWheel(0, 1);
        confirmPicker();
        click(edit, R.id.menu_birthday);
        confirmPicker();
        click(edit, R.id.menu_diploma);
        moveWheel(0, 2);
        confirmPicker();
        click(edit, R.id.menu_city);
        moveWheel(0, 3);
        confirmPicker();
        click(edit, R.id.confirm);
    }

    /** Picks 京华大学, 本科, 工学 / 计算机科学与技术 and this year in the education editor, and saves. */
    public static void fillEducation(EditEduActivity edu) {
        click(edu, R.id.menu_school);
        // Wheel 1 of the school picker, the second wheel in view-tree order, is moved down one
        // row.
        moveWheel(1, 1);
        confirmPicker();
        click(edu, R.id.menu_diploma);
        moveWheel(0, 2);
        confirmPicker();
        click(edu, R.id.menu_major_category);
        confirmPicker();
        click(edu, R.id.menu_major);
        confirmPicker();
        click(edu, R.id.menu_year);
        confirmPicker();
        click(edu, R.id.confirm);
    }

    /** Picks a photo from the gallery, lets the crop app write its square, and waits for the upload. */
    public static void uploadAvatar(PersonInfoActivity info) throws Exception {
        // The gallery path needs mounted external storage and the read permission before the
        // avatar choice is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.tv_edit_avatar);
        // The choices are the first child of the dialog's content view; item 1 must be the gallery
        // choice, which the ACTION_PICK check below confirms.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = startedForResult(info);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = startedForResult(info);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A small JPEG is written at the temp photo path before the crop result is delivered, as a
        // crop app would write it there.
        writeJpeg(new File(ImageUtils.getTempPhotoPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done once the application's user info has an avatar.
        TestServer.waitFor(() -> FreeTimeApplication.getInstance().getUserInfo().getAvatar() != null);
    }

    private static void writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8 by 8 bitmap compressed as JPEG at quality 90, just enough for a
            // decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The row of a list at a position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at 1080 by 1920 binds its holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** In the open picker, moves wheel number {@code wheel} down by {@code rows} rows with a tap. */
    public static void moveWheel(int wheel, int rows) {
        View v = wheels().get(wheel);
        // getHeight below is the height from the last layout, while getMeasuredHeight comes from
        // this measure call.
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The tap lands below the wheel's centre by rows fifths of its measured height; for
        // example, with both heights 250 and rows 2, y = 125 + 2 * 250 / 5 = 225, two rows down.
        float y = v.getHeight() / 2f + rows * v.getMeasuredHeight() / 5f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Taps 确定 on the open picker. */
    public static void confirmPicker() {
        // find returns null when no view shows 确定, and the tap then throws a NullPointerException.
        find(dialog().getWindow().getDecorView(), "确定").performClick();
        TestServer.waitFor(() -> true);
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails with "no picker open" when no dialog has been shown.
        assertNotNull("no picker open", d);
        return d;
    }

    private static List<View> wheels() {
        List<View> found = new ArrayList<>();
        // Wheels are collected depth-first, so a wheel's index is its order in the view tree.
        collect(dialog().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View v, List<View> out) {
        // Views inside a wheel are not searched, so only the wheel views themselves are listed.
        if (v instanceof WheelView || v instanceof WheelListView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View find(View v, String text) {
        // contentEquals compares the text as characters, so a styled CharSequence matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches children depth-first and returns the first match in tree order, or null when
        // none of them matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
