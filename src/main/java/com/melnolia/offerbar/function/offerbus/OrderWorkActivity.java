/*
 * Lists the jobs of one company, taken from the "data" extra, and lets the user select several.
 * The activity and the adapter share the selectedRecords list: after each toggle the listener
 * re-checks its size to enable or disable the confirm view. Confirming with at least one selection
 * returns the list under "works" with RESULT_OK. The caller, OrderCompanyActivity, adds the
 * company and forwards the data.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.offerbus.adapter.OrderWorkAdapter;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderCompanyInfo;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderWorkInfo;
import com.melnolia.offerbar.widget.recyclerviewrefresh.RecyclerViewWithFooter;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderWorkActivity extends BaseActivity {
  private final String tag = "OrderWorkActivity";

  /**
   * Handed to OrderWorkAdapter as its selection store. submitSelection returns this same list.
   */
  ArrayList<OrderWorkInfo.Record> selectedRecords;
  private List<OrderWorkInfo.Record> records;
  private RecyclerViewWithFooter recyclerView;
  private View backView;
  private View confirmView;
  private TextView titleView;
  private OrderWorkAdapter adapter;
  private String title;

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
    return R.layout.activity_order_work;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    OrderWorkInfo workInfo = (OrderWorkInfo) intent.getSerializableExtra("data");
    OrderCompanyInfo.Record company =
        (OrderCompanyInfo.Record) intent.getSerializableExtra("company");
    if (company != null) {
      title = company.getShort_name();
    } else {
      title = "意向公司/职位";
    }
    // The "data" extra is required here, because getRecords is called on it without a null check.
    records = workInfo.getRecords();
    selectedRecords = new ArrayList<>();
    // Runs after title and records are set, since initPageViews reads both. bindEvents comes after
    // it because it uses confirmView and the adapter.
    initPageViews();
    bindEvents();
  }

  private void bindEvents() {
    RxView.clicks(backView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        finish();
      }
    });

    RxView.clicks(confirmView).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override public void accept(Object o) throws Exception {
        Logger.debug("=--------- selectList -----"+adapter.getSelectedRecords());
        // With nothing selected, the tap only shows a toast, so an empty selection is never
        // returned.
        if (adapter.getSelectedRecords().size()>0)
          submitSelection();
        else ToastUtils.show("请选择意向职位");
      }
    });
  }

  private void initPageViews() {
    backView = findViewById(R.id.titlebar_back);
    confirmView = findViewById(R.id.confirm);
    // Confirm starts unselected. The select listener below toggles its selected and clickable
    // state from the current count.
    confirmView.setSelected(false);
    titleView = (TextView) findViewById(R.id.titlebar_text);
    titleView.setText(title);
    recyclerView = (RecyclerViewWithFooter) findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    adapter = new OrderWorkAdapter(this, records, selectedRecords);
    adapter.setOnWorkSelectListener(new OrderWorkAdapter.OnWorkSelectListener() {
      @Override public void onWorkSelected(boolean isSelected, OrderWorkInfo.Record record) {
        // The check reads the shared list's size rather than the isSelected flag, so the state
        // follows the total selection. For example, deselecting one of two items leaves confirm
        // enabled.
        if (selectedRecords.size()>0){
          confirmView.setSelected(true);
          confirmView.setClickable(true);
        }else{
          confirmView.setClickable(false);
          confirmView.setSelected(false);
        }
      }
    });
    recyclerView.setAdapter(adapter);
  }

  private void submitSelection() {
    Intent intent = new Intent();
    // RESULT_OK together with "works" is what OrderCompanyActivity.onActivityResult forwards.
    intent.putExtra("works", selectedRecords);
    setResult(RESULT_OK, intent);
    finish();
  }
}
