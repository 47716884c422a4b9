/*
 * Calls ToastUtils.show on a worker thread. It checks that the call returns within five seconds
 * and that the toast text appears once the main looper has run.
 */
package com.melnolia.offerbar.base.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Toasts asked for off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastFromBackgroundThreadReturnsAndShows() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.show("x"));
        // Daemon, so a call that never returns does not keep the test JVM alive after the failed
        // assertion.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse("the calling thread is still blocked", worker.isAlive());
        // Runs the main-thread work queued by the call, which the toast assertion below expects to
        // have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", ShadowToast.getTextOfLatestToast());
    }
}
