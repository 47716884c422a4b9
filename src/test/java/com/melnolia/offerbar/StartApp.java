package com.melnolia.offerbar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnolia.offerbar.function.welcome.GuideActivity;
import com.melnolia.offerbar.function.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run the way Android runs it (README: `mvn -q test -Dtest=StartApp`): the
 * backend stand-in, the manifest's Application, then the launcher activity, following each screen
 * the app starts (the guide is paged to its end and its button tapped). `-Dscreen=` names a
 * bottom tab to tap (home, talk, office, discovery, favorite) or the class of a screen nothing in
 * the app starts, which is then started by its intent as Android would. Prints what the last
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestServer.get();
        String screen = System.getProperty("screen", "");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (true) {
            print(activity);
            if (activity instanceof GuideActivity) {
                ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(GuideActivity.guideImages.length - 1);
                activity.findViewById(R.id.jump).performClick();
            }
            if (activity instanceof MainActivity) {
                break;
            }
            activity = follow(activity);
        }
        if (screen.contains(".")) {
            activity = Robolectric.buildActivity(classFor(screen), new Intent()).setup().get();
        } else if (!screen.isEmpty()) {
            activity.findViewById(activity.getResources().getIdentifier("tab_" + screen, "id",
                    activity.getPackageName())).performClick();
        }
        final Activity shown = activity;
        TestServer.waitFor(() -> true);
        try {
            Thread.sleep(1500);
        } catch (InterruptedException ignored) {
        }
        TestServer.waitFor(() -> true);
        print(shown);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classFor(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name.startsWith(".") ? "com.melnolia.offerbar" + name : name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(classFor(next[0].getComponent().getClassName()), next[0]).setup().get();
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
