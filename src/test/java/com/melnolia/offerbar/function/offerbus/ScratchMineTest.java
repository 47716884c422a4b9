package com.melnolia.offerbar.function.offerbus;

import android.app.Activity;
import android.content.Intent;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.base.util.PrefsUtil;
import com.melnolia.offerbar.function.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchMineTest {
    @Before
    public void setUp() {
        TestServer.get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> !PrefsUtil.getString("auth_key", "").isEmpty());
    }

    void tryStart(Intent i) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            TestServer.waitFor(() -> true);
            System.out.println("SCRATCH OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SCRATCH FAIL " + i.getComponent().getShortClassName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void hub() {
        OfferBusActivity hub;
        try {
            hub = Robolectric.buildActivity(OfferBusActivity.class).setup().get();
        } catch (Throwable t) { t.printStackTrace(System.out); return; }
        int[] ids = {R.id.work, R.id.info, R.id.cet, R.id.resume, R.id.nature, R.id.ability, R.id.result, R.id.confirm};
        for (int id : ids) {
            try {
                hub.findViewById(id).performClick();
                TestServer.waitFor(() -> true);
                Intent i = shadowOf(hub).getNextStartedActivity();
                System.out.println("SCRATCH click " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " -> " + i);
                if (i != null) tryStart(i);
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
        String[] others = {"OrderCompanyActivity", "OrderWorkActivity", "CityFilterActivity", "ExamWebActivity", "ResultReportActivity",
            "com.melnolia.offerbar.function.mine.activity.EditInfoActivity", "com.melnolia.offerbar.function.mine.activity.ShowEduListActivity",
            "com.melnolia.offerbar.function.mine.activity.EditEduActivity", "com.melnolia.offerbar.function.mine.activity.AccountActivity",
            "com.melnolia.offerbar.function.mine.activity.ChangePhoneActivity", "com.melnolia.offerbar.function.resume.EditResumeInfoActivity",
            "NatureWebActivity", "ability.AbilityExamActivity", "nature.NatureExamActivity"};
        for (String o : others) {
            String cn = o.contains(".melnolia") ? o : "com.melnolia.offerbar.function.offerbus." + o;
            tryStart(new Intent().setClassName(RuntimeEnvironment.getApplication(), cn));
        }
    }
}
