/*
 * Turns update-check and download callbacks into short toasts. One Toast is created on first use
 * and then reused with new text. A fast series of messages, such as progress updates, therefore
 * replaces the visible toast rather than queueing many.
 */
package com.melnolia.offerbar.function.version;

import android.content.Context;
import android.widget.Toast;

import com.melnolia.offerbar.update.callback.UpdateListener;
import com.melnolia.offerbar.update.callback.UpdateStatusListener;
import com.melnolia.offerbar.update.model.Update;

import java.io.File;

/**
 * Reports every step of an update check and of the download as a toast.
 */
public class ToastCallback implements UpdateListener, UpdateStatusListener {
    private final Context context;
    private Toast toast;

    public ToastCallback(Context context) {
        // Keeps the application context, so holding this callback does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    private void show(String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void onCheckStart() {
        show("正在检查更新…");
    }

    @Override
    public void onUpdateFound(Update update) {
        show("发现新版本 " + update.getVersionName());
    }

    @Override
    public void onNoUpdate() {
        show("已是最新版");
    }

    @Override
    public void onCheckError(Throwable t) {
        show("检查更新失败");
    }

    @Override
    public void onDownloadStart() {
        show("开始下载新版本");
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        if (total > 0) {
            // Integer percent: with current 512 and total 2048, 512*100/2048 gives 25%. Nothing is
            // shown when total is zero or negative, which also avoids dividing by zero.
            show("正在下载 " + (current * 100 / total) + "%");
        }
    }

    @Override
    public void onDownloadComplete(File file) {
        show("下载完成");
    }

    @Override
    public void onDownloadError(Throwable t) {
        show("下载失败");
    }
}
