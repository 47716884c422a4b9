/*
 * View side of the version update flow, driven by an Activity context. startCheck creates an
 * ApkDownloader, which attaches itself through attachPresenter, then asks it for version info. If
 * the server reports a newer build, a dialog fragment offers the update. Accepting opens a
 * horizontal progress dialog and starts the download. Progress, errors and completion come back
 * through setProgress, dismissProgress and installApk.
 */
package com.melnolia.offerbar.function.version;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ContextUtils;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.widget.dialog.UpdateDialogFragment;

import java.io.File;

/**
 * 检测版本更新，以及下载
 */

public class VersionUpdate implements VersionContract.VersionView {

    /**
     * Must be a BaseActivity, because showVersion casts it to reach the support fragment manager.
     */
    private Context context;
    private VersionContract.VersionPresenter presenter;

    public VersionUpdate(Context context) {
        this.context = context;
    }

    public void startCheck() {
        // 构造时 presenter 会通过 attachPresenter 绑定到此 view
        new ApkDownloader(this);
        // presenter is set only through attachPresenter; if the constructor above did not call it,
        // this line would throw NullPointerException.
        presenter.checkVersion();
    }


    @Override
    public void showVersion(VersionInfo versionInfo) {
        final VersionInfo.ContentBean content = versionInfo.getContent();
        // The installed build is taken as the fixed number 6: inner_version 7 or higher opens the
        // dialog, 6 or lower shows the up-to-date toast.
        if (content == null || content.getInner_version() <= 6) { //没有新版本或者服务端返回空内容
            ToastUtils.show("已是最新版");
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = ((BaseActivity)context).getSupportFragmentManager().beginTransaction();
        // An earlier dialog with the same tag is removed in the same transaction, so repeated
        // checks do not stack two dialogs.
        Fragment prev = ((BaseActivity)context).getSupportFragmentManager().findFragmentByTag("versionFragment");
        if (prev != null) {
            transaction.remove(prev);
        }
        final UpdateDialogFragment dialog = UpdateDialogFragment.newInstance(content);
        dialog.show(transaction, "versionFragment");
        dialog.setListener(new UpdateDialogFragment.FragmentListener() {
            @Override
            public void onUpdate() {
                showDownloadProgress(content.getAddress());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    //-----------------完成检查版本升级后面走下载更新逻辑
    private ProgressDialog progressDialog;


    private void showDownloadProgress(String url) {
        Context activity = context;
        // With an invalid context it returns silently, and no download starts.
        if (!ContextUtils.isValid(activity))
            return;

        // The dialog is created before the download starts, because setProgress uses it without a
        // null check.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setTitle("版本更新");
        progressDialog.setMax(100); //设置进度条右边显示的总值
        progressDialog.setProgressPercentFormat(null); //为null时不显示百分比

        progressDialog.show();
        try {
            download(url);
        } catch (Exception e1) {
            LogUtils.e(e1);
        }
    }

    public void download(String url) throws Exception {
        presenter.downloadApk(url);
    }

    @Override
    public void setProgress(int progress) {
        progressDialog.setProgress(progress);
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below API 24 a file Uri is passed directly; from 24 on, exposing one throws
        // FileUriExposedException, so the file is shared through a FileProvider with a temporary
        // read grant.
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            // The authority must match a FileProvider declared for the app, and the file's folder
            // must be one of that provider's configured paths.
            Uri uri = android.support.v4.content.FileProvider.getUriForFile(context, "com.melnolia.offerbar.provider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }


    @Override
    public void attachPresenter(VersionContract.VersionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The loading, empty and toast hooks of BaseView stay empty; this view reports through its
     * dialogs and ToastUtils instead.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showToast(String message) {
    }


}
