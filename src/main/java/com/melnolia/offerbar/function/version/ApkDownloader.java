/*
 * Presenter that fetches version information and downloads the update package for a
 * VersionContract.VersionView. checkVersion passes the API's string reply through the base class
 * execute helper, parses it with fastjson into VersionInfo and hands it to the view. downloadApk
 * streams the HTTP body on an io thread into offerbar/offerbar.apk under external storage and
 * emits percent progress. The results are observed on the main thread, where the view gets
 * progress updates, a dismissal on error, or a dismissal plus an install request on completion.
 * The destFile field carries the written path from the worker thread to the completion callback.
 */
package com.melnolia.offerbar.function.version;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.base.BasePresenter;
import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.net.api.ApiService;
import com.melnolia.offerbar.net.retrofit.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 版本下载，和检测
 */

public class ApkDownloader extends BasePresenter implements VersionContract.VersionPresenter {

    /**
     * Created once in the constructor from the RetrofitClient singleton and used by both the
     * version check and the download.
     */
    ApiService apiService;
    /**
     * Assigned on the io thread after a successful response; read in onComplete, which fires only
     * after the file has been written and closed.
     */
    private File destFile;

    public ApkDownloader(BaseView view) {
        super(view);
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }

    @Override
    protected void attachView() {
        // Hands this presenter to the view so the view can call checkVersion and downloadApk on
        // it; view itself comes from BasePresenter.
        view.attachPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void checkVersion() {
        execute(apiService.getVersion(), new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                parseVersion(o);
            }

            public void parseVersion(String result) throws Exception {
                // The cast assumes the attached view is a VersionView; any other BaseView throws
                // ClassCastException here.
                VersionInfo versionInfo = JSONObject.parseObject(result, VersionInfo.class);
                ((VersionContract.VersionView) view).showVersion(versionInfo);
            }
        });
    }


    @Override
    @SuppressLint("CheckResult")
    public void downloadApk(final String url) {
        Observable.create(new ObservableOnSubscribe<Float>()

                 {
                     @Override
                     public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                         try {
                             // execute() is a blocking call; subscribeOn(Schedulers.io()) below
                             // keeps it off the main thread.
                             Response<ResponseBody> response = apiService.streamFile(url).execute();
                             if (null != response && response.isSuccessful()) {
                                 // contentLength is the denominator of every progress value, while
                                 // current counts the bytes read so far.
                                 long total = response.body().contentLength();
                                 long current = 0;
                                 InputStream is = response.body().byteStream();

                                 File sdcardParent = Environment.getExternalStorageDirectory().getAbsoluteFile();
                                 File offerbar = new File(sdcardParent, "offerbar");
                                 if (!offerbar.exists()) {
                                     // If the folder cannot be created, the FileOutputStream below
                                     // throws, and the catch deletes the target and reports the
                                     // error.
                                     offerbar.mkdirs();
                                 }

                                 LogUtils.d(offerbar.getAbsolutePath());
                                 // A fixed file name, so each download overwrites the previous
                                 // package.
                                 destFile = new File(offerbar, "offerbar.apk");
                                 LogUtils.d(destFile.getAbsolutePath());

                                 FileOutputStream fos = null;
                                 try {
                                     fos = new FileOutputStream(destFile);
                                     int len = 0;
                                     // Reads 1 KB at a time and emits after every chunk.
                                     // Multiplying by 1.0f first makes the division float; with
                                     // long division the value would stay 0 until the last chunk.
                                     // Example: for a 2048-byte body the first read emits 1024 *
                                     // 1.0f / 2048 * 100 = 50.0, the second 100.0.
                                     byte[] buf = new byte[1024];
                                     while ((len = is.read(buf)) != -1) {
                                         fos.write(buf, 0, len);
                                         current += len;
                                         emitter.onNext(current * 1.0f / total * 100);

                                     }
                                     fos.flush();
                                     if (fos != null) {
                                         fos.close();
                                     }
                                     // Completion is signalled only after flush and close, so the
                                     // installer receives the complete file.
                                     emitter.onComplete();
                                 } catch (Exception e1) {
                                         e1.printStackTrace();
                                         // Deletes the partial package so no broken file stays at
                                         // the install path, then reports the error, which
                                         // dismisses the progress dialog.
                                         destFile.delete();
                                         emitter.onError(e1);
                                 } finally {
                                     if (fos != null) {
                                         try {
                                             fos.close();
                                         } catch (IOException ignored) {
                                         }
                                     }
                                     // The body is closed on both the success and the failure path
                                     // of the write.
                                     response.body().close();
                                 }

                             } else {
                                 if (null != response && null != response.errorBody()) {
                                     // A failed HTTP status closes the error body and still
                                     // reports an IOException, so the subscriber dismisses the
                                     // dialog.
                                     response.errorBody().close();
                                 }
                                 emitter.onError(new IOException("download failed"));
                             }
                         } catch (IOException e) {
                             e.printStackTrace();
                             emitter.onError(e);
                         }
                     }
                 }

        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Float>() {
            @Override
            public void accept(Float r) throws Exception {
                // Progress arrives on the main thread; intValue truncates, so 99.9 shows as 99.
                logResult("file download: " + r);
                ((VersionContract.VersionView) view).setProgress(r.intValue());
            }

            public void logResult(String result) throws Exception {
                LogUtils.d("----下载完成---" + result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                // A download error only dismisses the progress dialog; the view is not told why.
                t.printStackTrace();
                ((VersionContract.VersionView) view).dismissProgress();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                ((VersionContract.VersionView) view).dismissProgress();
                ((VersionContract.VersionView) view).installApk(destFile);
            }
        });
    }
}
