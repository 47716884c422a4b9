/*
 * Presenter for the avatar upload. uploadAvatar builds one deferred chain that reads the file,
 * encodes it and posts it. It then runs the chain through Replies.run, so the reading happens with
 * the request on the io scheduler and the callbacks run on the main thread.
 */
package com.melnolia.offerbar.function.mine;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.melnolia.offerbar.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Uploads the avatar file (its bytes as Base64) and hands the address the server keeps it under to
 * onAvatarUploaded.
 */
public class ProfileBinder implements PersonInfoContract.PersonInfoPresenter {
    private final PersonInfoContract.PersonInfoView view;

    public ProfileBinder(PersonInfoContract.PersonInfoView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void uploadAvatar(final File file) {
        // fromCallable defers the file read until subscription, so nothing touches the disk on the
        // calling thread, and an exception while reading goes to the failure consumer.
        Observable<String> request = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
                return Base64.encodeToString(readAll(file), Base64.NO_WRAP);
            }
        }).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String base64) throws Exception {
                return Replies.api().uploadAvatar(base64);
            }
        });
        Replies.run(request, new Consumer<String>() {
            @Override
            public void accept(String reply) throws Exception {
                JSONObject envelope = Replies.parse(reply);
                // Success needs both code 200 and a content object; otherwise the server's error
                // text, or the general one, is shown.
                if (Replies.isSuccess(envelope) && envelope.getJSONObject("content") != null) {
                    view.onAvatarUploaded(envelope.getJSONObject("content").getString("avatar"));
                } else {
                    view.showErrorMessage(Replies.error(envelope));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error(throwable);
                view.showErrorMessage(Replies.NET_ERROR);
            }
        });
    }

    private static byte[] readAll(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, so stopping on any count not above 0 ends the loop
            // there.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream whether the read succeeds or throws.
            in.close();
        }
    }
}
