package com.melnolia.offerbar;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once for the test JVM and points the app at it; runs the main
 * looper until a condition holds.
 */
public final class TestServer {
    private static StubServer server;

    /**
     * The stand-in server for this JVM; also grants the runtime permissions the start asks for, as
     * the user would.
     */
    public static synchronized StubServer get() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
            System.setProperty("cert.base.url", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper (and lets background requests finish) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Scrolls a list away from its footer and back to it, so that reaching the footer asks again. */
    public static void reachFooter(RecyclerView list) {
        list.scrollBy(0, -200);
        list.scrollBy(0, 10000);
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestServer() {
    }
}
