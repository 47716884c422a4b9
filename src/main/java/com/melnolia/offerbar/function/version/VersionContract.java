/*
 * Groups the version-update view and presenter interfaces that VersionUpdate and ApkDownloader
 * implement.
 */
package com.melnolia.offerbar.function.version;

import com.melnolia.offerbar.base.BaseView;
import com.melnolia.offerbar.base.Presenter;

import java.io.File;

/**
 * 版本检测与下载的 View 和 Presenter 接口
 */

public class VersionContract {


    public interface VersionView extends BaseView<VersionPresenter> {
        void showVersion(VersionInfo versionInfo);
        /**
         * Receives the download percentage as an int, truncated from the presenter's float value.
         */
        void setProgress(int progress);
        void dismissProgress();
        void installApk(File file);
    }


    public interface VersionPresenter extends Presenter {
        void downloadApk(final String url);
        void checkVersion();
    }
}
