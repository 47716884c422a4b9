package com.melnolia.offerbar.function.version;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;
import com.melnolia.offerbar.function.palette.EmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static com.melnolia.offerbar.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The update check and download, which nothing in the app starts: run on a host screen. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void updatingDownloadsWithProgressThenInstalls() throws Exception {
        TestServer.get().reset();
        // FileProvider keeps each authority's roots in a static cache, which under Robolectric
        // still names an earlier test's storage folder; clear it so this test's roots are read.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        EmptyActivity host = Robolectric.buildActivity(EmptyActivity.class).setup().get();

        // the server's release (inner_version 7) is newer than 6, so the update dialog appears
        new VersionUpdate(host).startCheck();
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("versionFragment") != null);
        DialogFragment prompt = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("versionFragment");
        prompt.getDialog().findViewById(R.id.btn_update).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }
}
