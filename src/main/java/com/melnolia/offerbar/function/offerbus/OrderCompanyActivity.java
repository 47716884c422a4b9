/*
 * Lets the user pick a company from a two-column grid, then its open jobs, and returns the choice
 * to the caller. onCreate reads the already-chosen company ids, the pageType and the list position
 * from the launch intent. It registers the presenter and asks it for the companies, which arrive
 * in showCompanies. Tapping a company not chosen before loads its jobs. If it has any, showWorks
 * opens OrderWorkActivity for a result, using pageType as the request code. onActivityResult adds
 * the company, and for an edit the position, to the returned data, passes it back and closes.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.offerbus.adapter.OrderCompanyAdapter;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderCompanyInfo;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderCompanyPresenter;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderCompanyView;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderWorkInfo;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderCompanyActivity extends BaseActivity implements OrderCompanyView {
  private final String tag = "OrderCompanyActivity";

  private RecyclerViewWithFooter recyclerView;
  private View backView;
  private TextView titleView;

  private OrderCompanyPresenter presenter;
  private List<OrderCompanyInfo.Record> records;
  private OrderCompanyAdapter adapter;
  private Intent intent;
  /**
   * Ids the caller has already chosen. The list is null when the "companyIds" extra is absent, and
   * then every company can be picked.
   */
  private ArrayList<CharSequence> selectedCompanyIds;

  @Override protected void onResume() {
    MobclickAgent.onPageStart(tag);
    super.onResume();
  }

  @Override protected void onPause() {
    MobclickAgent.onPageEnd(tag);
    super.onPause();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_company;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    intent = getIntent();
    selectedCompanyIds =
        intent.getCharSequenceArrayListExtra("companyIds");
    // The defaults passed here are the field initializers, REQUEST_ADD and 0. Those are assigned
    // before onCreate runs, so a missing extra keeps them.
    pageType = intent.getIntExtra("pageType", pageType);
    position = intent.getIntExtra("position", position);

    // the presenter registers itself through setPresenter
    new OrderCompanyPresenter(this);
    // Must run before bindEvents, which subscribes on backView and sets a listener on the adapter
    // created here.
    initPageViews();
    bindEvents();
    // The indicator stays up until showCompanies or showError hides it.
    showProgress(true);
    presenter.loadCompanies();
  }

  private OrderCompanyInfo.Record selectedCompany;
  private int position = 0;

  private void bindEvents() {
    RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        finish();
      }
    });
    adapter.setOnRecordClickListener(new OrderCompanyAdapter.OnRecordClickListener() {
      @Override public void onRecordClick(OrderCompanyInfo.Record record) {
        Logger.debug("----------" + record);
        // A company whose cid is already in the list is rejected with a toast. With a null or
        // empty list, every tap goes on to load works.
        if (selectedCompanyIds != null
            && selectedCompanyIds.size() > 0
            && selectedCompanyIds.indexOf(record.getCid()) > -1) {
          ToastUtils.show("已选过该意向公司的岗位，不能重复选择");
        } else {
          // Stored before the request so that showWorks and onActivityResult can attach the tapped
          // company to their intents.
          selectedCompany = record;
          presenter.loadWorks(record.getCid());
        }
      }
    });
  }

  /**
   * Doubles as the request code for OrderWorkActivity, which is how onActivityResult tells an add
   * from an edit.
   */
  private int pageType = ShowOrderWorkActivity.REQUEST_ADD;

  private void initPageViews() {
    backView = findViewById(R.id.titlebar_back);
    titleView = (TextView) findViewById(R.id.titlebar_text);
    titleView.setText("意向公司/职位");
    recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
    GridLayoutManager manager = new GridLayoutManager(this, 2);
    recyclerView.setLayoutManager(manager);
    adapter = new OrderCompanyAdapter(this);
    recyclerView.setAdapter(adapter);
  }

  @Override public void setPresenter(OrderCompanyPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public void hideLoading() {
    hideProgress();
  }

  @Override public void showCompanies(List<OrderCompanyInfo.Record> records) {
    this.records = records;
    adapter.setRecords(this.records);
    hideProgress();
  }

  @Override public void showWorks(OrderWorkInfo workInfo) {
    // A company with no job records shows a toast instead of opening an empty selection screen.
    if (workInfo.getRecords().size() > 0) {
      Intent intent = new Intent(this, OrderWorkActivity.class);
      intent.putExtra("data", workInfo);
      intent.putExtra("company", selectedCompany);
      intent.putExtra("pageType", pageType);
      startActivityForResult(intent, pageType);
    } else {
      ToastUtils.show("该公司暂未发布校招职位");
    }
  }

  @Override public void showError(String error) {
    hideProgress();
    ToastUtils.show(error);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, for example a back press in the job screen, leaves this
    // screen open so another company can be tried. On OK it always finishes. If the request code
    // is neither REQUEST_ADD nor REQUEST_EDIT, it finishes without setting a result.
    if (resultCode == RESULT_OK) {
      data.putExtra("company", selectedCompany);
      if (requestCode == ShowOrderWorkActivity.REQUEST_ADD) {
        setResult(resultCode, data);
      } else if (requestCode == ShowOrderWorkActivity.REQUEST_EDIT){
        data.putExtra("position", position);
        setResult(resultCode, data);
      }
      finish();
    }
  }
}
