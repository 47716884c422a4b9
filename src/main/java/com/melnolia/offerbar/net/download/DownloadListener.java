/*
 * Callbacks for a download's start, percent progress, error text and completion.
 */
package com.melnolia.offerbar.net.download;

public interface DownloadListener {

    void onStart();

    void onProgress(int percent);

    void onError(String message);

    void onComplete();
}
