/*
 * Shows the user's saved entries as swipeable pages with an indicator, or an empty layout with a
 * search shortcut when there are none. The presenter loads the list only for a logged-in user and
 * hands it back through setItems, which rebuilds the pager. An OfficeChangeEvent from the edit
 * screen reloads the list, and a login IntHolder event clears it. The edit button passes the
 * current items to OfficeEditActivity, and both search buttons open SearchActivity with a
 * bottom-in animation.
 */
package com.melnolia.offerbar.function.office;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseFragment;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.login.IntHolder;
import com.melnolia.offerbar.function.office.adapter.OfficeTabAdapter;
import com.melnolia.offerbar.function.office.dao.OfficeListBean;
import com.melnolia.offerbar.function.search.SearchActivity;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.utils.UserManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfficeFragment extends BaseFragment implements OfficeContract.OfficeListView {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String TAG = "OfficeFragment";

    /**
     * Not null after initViews: setItems and loginEvent replace or clear it, and refreshList
     * depends on its size.
     */
    private List<OfficeListBean.Content> items;
    private View statusBarView;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private View emptyHint;
    private View emptyLayout;
    private View searchButton;
    private View editButton;
    private View emptySearchButton;

    private OfficeContract.OfficePresenter presenter;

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
    public void onResume() {
        MobclickAgent.onPageStart(TAG);
        super.onResume();

    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public void setPresenter(OfficeContract.OfficePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
        ColorUtils.getString(R.string.not_login).equals(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_job;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.white)
                .titleBar(statusBarView)
                .init();
    }

    @Override
    protected void initViews() {
        // The presenter reaches this fragment through setPresenter, called from the presenter's
        // attachView.
        new OfficePresenterImpl(this);
        EventBus.getDefault().register(this);
        items = new ArrayList<>();
    }

    @Override
    protected void initData() {
        statusBarView = rootView.findViewById(R.id.header_discovery_college);
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        emptyHint = rootView.findViewById(R.id.header_empty_list);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        // items is still empty at this point, so the screen starts in the empty state until
        // setItems delivers a list.
        refreshList();
        // Logged-out users get no request and keep the empty state.
        if (UserManager.getInstance().isLogin()) {
            presenter.loadOfficeList();
        }
        editButton = rootView.findViewById(R.id.btn_edit);
        searchButton = rootView.findViewById(R.id.btn_search);
        emptySearchButton = emptyLayout.findViewById(R.id.btn_2_search);
    }


    private void refreshList() {
        // An empty list shows the empty layout and hides the pager and indicator.
        if (items.size() < 1) {
            showEmptyState();
            return;
        }
        emptyHint.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        // A new adapter is built from the current items on each non-empty refresh, so tabs always
        // match the latest list.
        viewPager.setAdapter(new OfficeTabAdapter(getChildFragmentManager(), getActivity(), viewPager, indicator, items));
        // A limit equal to the item count keeps every page alive; with 3 entries, up to 3 pages on
        // each side of the current one are retained, which covers all of them.
        viewPager.setOffscreenPageLimit(items.size());
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initListeners() {
        RxView.clicks(editButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Hands the edit screen the list currently shown; its deletes come back as
                        // an OfficeChangeEvent.
                        startActivity(OfficeEditActivity.newIntent(getActivity(), items));
                    }
                });

        RxView.clicks(searchButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        openSearch();
                    }
                });


        RxView.clicks(emptySearchButton)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        openSearch();
                    }
                });
    }

    private void showEmptyState() {
        emptyHint.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
    }

    private void openSearch() {
        // Needs the fragment to be attached, since getActivity supplies both the context and the
        // transition.
        getActivity().startActivity(SearchActivity.newIntent(getActivity()));
        getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.anim_none);
    }

    @Subscribe
    public void changeOffice(OfficeChangeEvent changeEvent) {
        // The reloaded list arrives later through setItems, which refreshes the pager again.
        presenter.loadOfficeList();
        refreshList();
    }

    @Subscribe
    public void loginEvent(IntHolder intHolder) {
        com.apkfuns.logutils.LogUtils.d("-----登录操作");
        // setItems stores an empty list when the response carries none; null is still handled here.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // Any value other than 999 reloads; with 999 the list stays cleared and refreshList shows
        // the empty state.
        if (intHolder.value != 999) {
            presenter.loadOfficeList();
        }
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setItems(List<OfficeListBean.Content> list) {
        // A null list is turned into an empty one, so refreshList shows the empty state instead of
        // failing.
        items = list == null ? new ArrayList<OfficeListBean.Content>() : list;
        refreshList();
    }
}
