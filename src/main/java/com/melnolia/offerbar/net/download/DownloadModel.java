/*
 * Holds a download's progress value together with its current and total file sizes. The setters
 * store values as given, so nothing keeps the progress consistent with the two sizes.
 */
package com.melnolia.offerbar.net.download;

public class DownloadModel {

    private int progress;
    /**
     * long holds sizes beyond the roughly 2 GB limit of int.
     */
    private long currentFileSize;
    private long totalFileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public String toString() {
        return "DownloadModel{" +
                "progress=" + progress +
                ", currentFileSize=" + currentFileSize +
                ", totalFileSize=" + totalFileSize +
                '}';
    }
}
