/*
 * Runs the update check on RxJava. The release description is fetched and parsed on an I/O thread.
 * Then, on the main thread, its version code is compared with the installed one. A newer release
 * is announced and, when forced or allowed, downloaded with progress reports and handed to the
 * package installer. Listeners and the condition are read when each step starts, so a later change
 * affects only later checks or downloads.
 */
package com.melnolia.offerbar.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.update.callback.UpdateCondition;
import com.melnolia.offerbar.update.callback.UpdateListener;
import com.melnolia.offerbar.update.callback.UpdateStatusListener;
import com.melnolia.offerbar.update.model.Update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update check. A daemon made with a config fetches the config's URL, reads the answer with
 * its parser and compares the release's version code with the installed app's: a larger one is
 * announced (when the condition says to prompt) and downloaded (when forced or the condition
 * downloads on its own), and the downloaded APK is handed to the installer; otherwise the check
 * reports that there is no update. Listeners and the condition not set on a configured daemon are
 * taken from the shared instance (getInstance / create()).
 */
public class UpdateDaemon {
    /**
     * The shared instance holds no config; it is the fallback source of listeners and condition
     * for configured daemons.
     */
    private static final UpdateDaemon DEFAULT = new UpdateDaemon(null);
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final UpdateConfig config;
    private UpdateListener updateListener;
    private UpdateStatusListener statusListener;
    private UpdateCondition condition;

    private UpdateDaemon(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateDaemon getInstance() {
        return DEFAULT;
    }

    public static UpdateDaemon create() {
        return getInstance();
    }

    public static UpdateDaemon withConfig(UpdateConfig config) {
        return new UpdateDaemon(config);
    }

    public static UpdateDaemon create(UpdateConfig config) {
        return withConfig(config);
    }

    public UpdateDaemon setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
        return this;
    }

    /**
     * The setCheckCallback, setDownloadCallback and setUpdateStrategy names store into the same
     * fields as their counterparts.
     */
    public UpdateDaemon setCheckCallback(UpdateListener listener) {
        return setUpdateListener(listener);
    }

    public UpdateDaemon setUpdateStatusListener(UpdateStatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    public UpdateDaemon setDownloadCallback(UpdateStatusListener listener) {
        return setUpdateStatusListener(listener);
    }

    public UpdateDaemon setUpdateCondition(UpdateCondition condition) {
        this.condition = condition;
        return this;
    }

    public UpdateDaemon setUpdateStrategy(UpdateCondition condition) {
        return setUpdateCondition(condition);
    }

    public void checkUpdate() {
        // The listener is fixed for this check here, so onCheckStart and every later callback of
        // the check go to the same one.
        final UpdateListener listener = updateListener != null ? updateListener : DEFAULT.updateListener;
        if (listener != null) {
            listener.onCheckStart();
        }
        // Fetch and parse run on an I/O thread and the result is handled on the main thread. In
        // RxJava 2, an exception thrown by onChecked, such as a failed package lookup, also
        // reaches the error consumer.
        Observable.fromCallable(new Callable<Update>() {
            @Override
            public Update call() throws Exception {
                return config.getParser().parse(fetch(config.getUrl()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Update>() {
                    @Override
                    public void accept(Update update) throws Exception {
                        onChecked(update, listener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.onCheckError(throwable);
                        }
                    }
                });
    }

    public void check() {
        checkUpdate();
    }

    private void onChecked(Update update, UpdateListener listener) throws Exception {
        UpdateCondition current = condition != null ? condition : DEFAULT.condition;
        // An equal code counts as no update: with version 12 installed, a release of 12 reports
        // onNoUpdate and one of 13 goes on.
        if (update.getVersionCode() <= installedVersionCode()) {
            if (listener != null) {
                listener.onNoUpdate();
            }
            return;
        }
        // Without a condition every newer release is announced; with one, shouldPrompt decides.
        if (listener != null && (current == null || current.shouldPrompt(update))) {
            listener.onUpdateFound(update);
        }
        // Announcing and downloading are independent. A forced release downloads even when
        // shouldPrompt said no. With no condition, an unforced release is only announced.
        if (update.isForced() || (current != null && current.isAutoDownload())) {
            download(update);
        }
    }

    private static int installedVersionCode() throws PackageManager.NameNotFoundException {
        Context context = App.getInstance();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    private void download(final Update update) {
        final UpdateStatusListener listener = statusListener != null ? statusListener : DEFAULT.statusListener;
        // Every download writes the same file under an offerbar directory of external storage,
        // replacing the previous APK.
        final File file = new File(new File(Environment.getExternalStorageDirectory(), "offerbar"), "offerbar.apk");
        if (listener != null) {
            listener.onDownloadStart();
        }
        // Emits pairs of bytes read and total length from an I/O thread, delivered on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<long[]>() {
            @Override
            public void subscribe(ObservableEmitter<long[]> emitter) throws Exception {
                Response response = CLIENT.newCall(new Request.Builder().url(update.getUpdateUrl()).build()).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // The failed response is closed here because the try block below, which closes
                    // the stream, is not reached.
                    response.close();
                    throw new IllegalStateException("download failed: HTTP " + response.code());
                }
                file.getParentFile().mkdirs();
                long total = body.contentLength();
                long current = 0;
                long lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        // Progress is sent only when the whole percentage changes. With 1,000,000
                        // bytes and 8192-byte reads, the first read gives 0% and the second
                        // (16,384 bytes) gives 1%. With no known length (contentLength -1), the
                        // percentage stays -1, equal to the start value, so no progress is sent.
                        long percent = total > 0 ? current * 100 / total : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            emitter.onNext(new long[]{current, total});
                        }
                    }
                }
                // Completion is signalled only after both streams are closed, so the file is
                // complete when install runs.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>() {
                    @Override
                    public void accept(long[] progress) throws Exception {
                        if (listener != null) {
                            listener.onDownloadProgress(progress[0], progress[1]);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.onDownloadError(throwable);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (listener != null) {
                            listener.onDownloadComplete(file);
                        }
                        // onDownloadComplete fires before installing. A RuntimeException from
                        // install, such as a file outside the provider's paths or no activity for
                        // the intent, is then reported as onDownloadError.
                        try {
                            install(file);
                        } catch (RuntimeException e) {
                            if (listener != null) {
                                listener.onDownloadError(e);
                            }
                        }
                    }
                });
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole reply as text; try-with-resources closes the response on both the
        // success and the failure path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IllegalStateException("check failed: HTTP " + response.code());
            }
            return body.string();
        }
    }

    private static void install(File file) {
        Context context = App.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the installer gets a content URI from the FileProvider registered under the
        // package name plus ".provider", since a file URI there throws FileUriExposedException.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file)
                : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is required because the
        // application context, not an activity, starts it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
