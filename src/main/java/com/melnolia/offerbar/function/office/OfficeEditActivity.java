/*
 * Shows each saved entry passed in by the caller as a row with a delete button, and deletes the
 * confirmed rows through the presenter. The list arrives as a Serializable inside a nested bundle
 * under "titles". A successful delete removes the entry from that list and its row from the layout
 * and sets a flag, and onStop then posts an OfficeChangeEvent so the list screen reloads. The
 * submit button returns the remaining list as the activity result, using the same bundle layout.
 */
package com.melnolia.offerbar.function.office;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.office.dao.OfficeListBean;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Function: 分类编辑修改界面
 */
public class OfficeEditActivity extends BaseActivity implements OfficeContract.OfficeEditView {
    private OfficeContract.OfficePresenter mPresenter;
    private View mHeaderView;
    private View mBackView;
    private List<OfficeListBean.Content> contents;
    private LinearLayout mContentLayout;
    private View mSubmitButton;
    /**
     * Set by the first successful delete and never cleared, so every later onStop posts the event
     * again.
     */
    private boolean changed;

    /**
     * The list must be Serializable at runtime, or the cast throws; initViews and the submit
     * handler use the same "bundle" and "titles" keys.
     */
    public static Intent newIntent(Context context, List<OfficeListBean.Content> items) {
        Intent intent = new Intent(context, OfficeEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("titles", (Serializable) items);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.titleBar(mHeaderView).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_office_edit;
    }

    @Override
    protected void initViews() {
        // The instance is not stored here; it reaches mPresenter through setPresenter, which the
        // presenter's attachView calls.
        new OfficePresenterImpl(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        contents = (List<OfficeListBean.Content>) bundle.getSerializable("titles");
    }

    @Override
    protected void initData() {
        mHeaderView = findViewById(R.id.header_discovery_college);
        mBackView = findViewById(R.id.iv_back);
        mContentLayout = findViewById(R.id.root);
        mSubmitButton = findViewById(R.id.btn_ok);

        // One row per entry, added in list order; each listener captures its own content and
        // itemView, so the dialog and the later onDeleteSuccess act on the right row.
        for (OfficeListBean.Content content : contents) {
            final View itemView = LayoutInflater.from(this).inflate(R.layout.item_popu_office, mContentLayout, false);
            TextView mKeywordView = itemView.findViewById(R.id.tv_content);
            TextView mDeleteView = itemView.findViewById(R.id.btn_del);

            mKeywordView.setText(content.getKeyword());
            mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(content, itemView);
                }
            });

            mContentLayout.addView(itemView);
        }
    }

    private void showDeleteDialog(OfficeListBean.Content content, View itemView) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定取消 " + content.getKeyword() + " 吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row stays on screen here; it goes only when onDeleteSuccess runs
                        // after the server accepts the delete, so a rejected delete leaves it in
                        // place.
                        mPresenter.deleteOffice(content.getIs_id(), content, itemView);
                        dialog.dismiss();
                        showLoading();
                    }
                })
                .create()
                .show();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap calls
        // finish once.
        RxView.clicks(mBackView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });


        RxView.clicks(mSubmitButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // contents has already lost every deleted entry, so the result holds only
                        // the rows still shown.
                        bundle.putSerializable("titles", (Serializable) contents);
                        intent.putExtra("bundle", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onDeleteSuccess(String interestId, OfficeListBean.Content content, View itemView) {
        ToastUtils.show(getString(R.string.cancel_ok));
        changed = true;
        // Keeps the list returned by the submit button in step with the rows on screen.
        contents.remove(content);
        mContentLayout.removeView(itemView);
    }

    @Override
    public void setPresenter(OfficeContract.OfficePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void hideLoading() {
        // This view shows the network-error toast when hideLoading is called, instead of changing
        // any loading view.
        ToastUtils.show(getString(R.string.net_error));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The event goes out on stop rather than after each delete, so the list screen reloads
        // once when the user leaves.
        if (changed) {
            EventBus.getDefault().post(new OfficeChangeEvent());
        }
    }

    @Subscribe
    public void onOfficeChangeEvent(OfficeChangeEvent changeEvent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
