package com.melnolia.offerbar.function.offerbus;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.offerbus.ability.AbilityExamActivity;
import com.melnolia.offerbar.function.offerbus.nature.NatureExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ScratchMineTest {
    @Test
    public void olderCopies() throws Exception {
        com.melnolia.offerbar.function.mine.MineFlow.login();
        String json;
        try (InputStream in = new URL(TestServer.get().baseUrl() + "v100/offerbus/exam?stage=1").openStream()) {
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        System.out.println("SCRATCH exam " + json.substring(0, Math.min(200, json.length())));
        ExamListInfo info = new Gson().fromJson(json, ExamListInfo.class);
        for (Class<? extends Activity> c : new Class[]{com.melnolia.offerbar.function.mine.activity.AccountActivity.class, com.melnolia.offerbar.function.mine.activity.ChangePhoneActivity.class}) {
            try {
                Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", info).putExtra("type", 0)).setup().get();
                TestServer.waitFor(() -> true);
                System.out.println("SCRATCH OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("SCRATCH FAIL " + c.getSimpleName());
                t.printStackTrace(System.out);
            }
        }
    }
}
