/*
 * Builds a Retrofit instance for downloads whose OkHttp client runs a DownloadInterceptor holding
 * the same listener, and copies a stream to a file while reporting failures to that listener. The
 * listener is stored as a field and shared by the interceptor and saveStream.
 */
package com.melnolia.offerbar.net.download;

import android.support.annotation.NonNull;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadHelper {

    private static final String TAG = "DownloadUtils";
    private static final int TIMEOUT_SECONDS = 15;

    private Retrofit retrofit;
    private String baseUrl;
    private String savePath;
    private DownloadListener listener;

    public DownloadHelper(String baseUrl, DownloadListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;

        DownloadInterceptor interceptor = new DownloadInterceptor(listener);
        // Only the connect timeout is set here; the read and write timeouts keep OkHttp's
        // defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();

        // No converter factory is added, so services made from this Retrofit can only use
        // Retrofit's built-in body types, such as the ResponseBody that DownloadService declares.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public void onComplete(@NonNull String url, String savePath, org.reactivestreams.Subscription subscription) {
        listener.onStart();
    }


    /**
     * Removes any existing file, then copies the stream in 1024-byte chunks until read() returns
     * -1. Failures reach listener.onError with only the exception type and are not rethrown, and
     * any partly written file stays on disk.
     */
    private void saveStream(InputStream is, String savePath) {
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            int len;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            is.close();
            fos.close();

        } catch (FileNotFoundException fnfe) {
            // This catch has to come before the IOException catch because FileNotFoundException is
            // a subclass of IOException; the reverse order does not compile.
            listener.onError("FileNotFoundException");

        } catch (IOException ie) {
            listener.onError("IOException");
        } finally {
            // Runs on every path. After a successful copy it closes the streams a second time,
            // which closeQuietly tolerates; after a failure it is the only close.
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * Null-safe close that swallows IOException, so cleanup in finally cannot replace an earlier
     * error.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
