package com.melnolia.offerbar.update.callback;

import java.io.File;

/**
 * Callbacks of a release's download, on the main thread.
 */
public interface UpdateStatusListener {
    void onDownloadStart();

    void onDownloadProgress(long current, long total);

    void onDownloadComplete(File file);

    void onDownloadError(Throwable t);
}
