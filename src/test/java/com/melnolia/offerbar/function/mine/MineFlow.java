package com.melnolia.offerbar.function.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.function.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.widget.WheelListView;
import cn.addapp.pickers.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the profile and offer-bus screens, for the tests of this area. */
public final class MineFlow {

    private MineFlow() {
    }

    /** A fresh server user, signed in through the login screen. */
    public static void login() {
        TestServer.get().reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> !PrefsUtil.getString("auth_key", "").isEmpty());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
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
        TestServer.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen the caller started for a result, lets the action run, and hands the result back. */
    public static <T extends Activity> T open(Activity caller, Class<T> expected) {
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return start(started.intent);
    }

    /** Waits until the callee finishes, then delivers its result to the caller. */
    public static void finishInto(Activity callee, Activity caller) {
        TestServer.waitFor(callee::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        TestServer.waitFor(() -> true);
    }

    public static String toast() {
        TestServer.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap, after the 300 ms in which the screens drop a second tap on the same view. */
    public static void click(Activity a, int id) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> true);
    }

    /** In the open picker, moves wheel number {@code wheel} down by {@code rows} rows with a tap. */
    public static void moveWheel(int wheel, int rows) {
        View v = wheels().get(wheel);
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float y = v.getHeight() / 2f + rows * v.getMeasuredHeight() / 5f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Taps 确定 on the open picker. */
    public static void confirmPicker() {
        find(dialog().getWindow().getDecorView(), "确定").performClick();
        TestServer.waitFor(() -> true);
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no picker open", d);
        return d;
    }

    private static List<View> wheels() {
        List<View> found = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof WheelView || v instanceof WheelListView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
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
