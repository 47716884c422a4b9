/*
 * Drives QRActivity's photo button with generated PNG files: pick answers the gallery request with
 * a file URI, and the tests then read the toast, the activity's result and the log. A QR image of
 * CODE must be decoded, shown in a toast, returned as result type 1 with the string, and its page
 * fetched, which shows up as a log line. A blank image gives result type 2 and no fetch. A third
 * test points cert.base.url at a closed port and expects a logged ConnectException and no uncaught
 * exception.
 */
package com.melnolia.offerbar.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QRActivity's photo button: a picked image's QR code is decoded, set as the screen's result and its certificate page fetched. */
@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {
    /**
     * The exact text that the toast and the result_string extra must equal after decoding.
     */
    private static final String CODE = "http://www.chsi.com.cn/xlcx/bg.do?srcid=bgcx&ln=cn&vcode=A7K2M9Q4X1";

    @Before
    public void setUp() {
        TestServer.get();
    }

    /** Picks the image through the photo button and hands it back as the gallery would. */
    private QRActivity pick(File image) {
        QRActivity activity = Robolectric.buildActivity(QRActivity.class).setup().get();
        activity.findViewById(R.id.photo).performClick();
        // The photo button starts an activity for result; its request is captured so receiveResult
        // answers that same request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return activity;
    }

    /** A PNG of the certificate code. */
    private static File codeImage() throws Exception {
        // Encodes CODE into a 300 by 300 matrix and paints each set module black (0x000000) and
        // each clear one white, since ImageIO needs an image, not a matrix.
        BitMatrix matrix = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage png = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                png.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // A new temp file on each call gives the file URI a PNG to point to.
        File qr = File.createTempFile("code", ".png");
        ImageIO.write(png, "png", qr);
        return qr;
    }

    private static String fetchedPage() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The fetch is detected only through the log entry starting with this prefix; the
            // whole message, page included, is returned.
            if (item.msg.startsWith("-------学信网html----")) {
                return item.msg;
            }
        }
        return null;
    }

    /** The connection failure logged as an error for the page fetch, or null. */
    private static Throwable fetchError() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only an error-level entry carrying a ConnectException counts, so other logged errors
            // do not meet the failure test's wait.
            if (item.type == Log.ERROR && item.throwable instanceof ConnectException) {
                return item.throwable;
            }
        }
        return null;
    }

    @Test
    public void pickedCertificateCodeEndsInItsPage() throws Exception {
        QRActivity activity = pick(codeImage());
        assertEquals(CODE, ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> fetchedPage() != null);
        assertTrue(fetchedPage(), fetchedPage().contains("<td>姓名</td><td>林小禾</td>"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals(CODE, result.getStringExtra("result_string"));
    }

    @Test
    public void failedPageFetchIsHandledWithoutCrash() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String certBase = System.getProperty("cert.base.url");
        // The property and the thread's handler are saved here and put back in finally, so later
        // tests see the originals.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        final Throwable[] crash = new Throwable[1];
        System.setProperty("cert.base.url", "http://127.0.0.1:" + closedPort + "/");
        // An exception left uncaught on this thread is stored in crash[0] rather than ending the
        // run, so the test can assert there was none.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            QRActivity activity = pick(codeImage());
            TestServer.waitFor(() -> crash[0] != null || fetchError() != null);
            // The crash check comes first, and its message is the exception's text, so any crash
            // is reported before the missing-log asserts.
            assertNull(String.valueOf(crash[0]), crash[0]);
            assertNotNull(fetchError());
            assertNull(fetchedPage());
            assertFalse(activity.isFinishing());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            System.setProperty("cert.base.url", certBase);
        }
    }

    @Test
    public void imageWithoutCodeFetchesNothing() throws Exception {
        File plain = File.createTempFile("plain", ".png");
        // A new TYPE_INT_RGB BufferedImage has every pixel black, so the file holds no code.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", plain);
        QRActivity activity = pick(plain);
        TestServer.waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertNull(fetchedPage());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        // Type 2 marks a pick with no decoded code, against type 1 for the certificate image.
        assertEquals(2, result.getIntExtra("result_type", 0));
    }
}
