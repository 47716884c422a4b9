/*
 * Lets the user fill up to five fixed slots, each holding a company and the jobs chosen in it,
 * then submits them. workInfos holds the filled slots in slot order. A tap on an empty placeholder
 * opens OrderCompanyActivity to add a company, and an edit button opens it to replace the company
 * at that position. onActivityResult appends or replaces the entry and calls refreshCompanyViews,
 * which redraws the five slots and rebuilds interestJobs, the list the confirm button submits
 * through OfferBusPresenter2. The presenter's answer goes to OrderResultHandler.
 */
package com.melnolia.offerbar.function.offerbus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderCompanyInfo;
import com.melnolia.offerbar.function.offerbus.orderwork.OrderWorkInfo;
import com.melnolia.offerbar.function.offerbus.orderwork.ShowOrderWorkInfo;
import com.melnolia.offerbar.widget.transformer.CropCircleTransformation;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Description:添加投递的公司和职位
 */

public class ShowOrderWorkActivity extends BaseActivity implements View.OnClickListener,OfferBusView {
    private final String tag = "ShowOrderWorkActivity";
    private View backButton,confirmButton;
    private TextView titleText;
    /**
     * Entry i is shown in slot i. There is one entry per filled slot, and the list is capped only
     * by the layout's five slots.
     */
    private List<ShowOrderWorkInfo> workInfos;
    private View emptyInfo1,emptyInfo2,emptyInfo3,emptyInfo4,emptyInfo5,editButton1,editButton2,editButton3,
            editButton4,editButton5;
    private RelativeLayout infoLayout1,infoLayout2,infoLayout3,infoLayout4,infoLayout5;
    private LayoutInflater inflater;
    /**
     * Rebuilt from workInfos on every click and passed to OrderCompanyActivity as the ids already
     * chosen.
     */
    private ArrayList<String> companyIds;
    /**添加修改完企业后的企业和职位的id列表*/
    ArrayList<Map> interestJobs;

    /**
     * Used both as request codes and as the "pageType" extra sent to OrderCompanyActivity.
     */
    public static final int REQUEST_ADD = 4,REQUEST_EDIT = 8;
    /**
     * Both arrays are indexed by slot, 0 to 4, and are filled by initPageViews.
     */
    private View[] emptyViews;
    private RelativeLayout[] infoLayouts;
    /**
     * Assigned only through setPresenter, which the OfferBusPresenter2 constructor in onCreate is
     * expected to call.
     */
    OfferBusPresenter2 presenter;

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(tag);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(tag);
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_order_work;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workInfos = new ArrayList<>(5);
        inflater = LayoutInflater.from(this);
        new OfferBusPresenter2(this);
        initPageViews();
        bindClickListeners();
        // Runs with an empty list, so all five placeholders show, confirm is unselected and
        // interestJobs is empty.
        refreshCompanyViews();
    }

    private void bindClickListeners(){
        // throttleFirst passes the first tap and drops further taps within 300 ms, so a quick
        // double tap submits once.
        RxView.clicks(backButton).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(confirmButton).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submitOrderWork();
            }
        });
        // All ten views share onClick, which picks the action by view id.
        emptyInfo1.setOnClickListener(this);
        emptyInfo2.setOnClickListener(this);
        emptyInfo3.setOnClickListener(this);
        emptyInfo4.setOnClickListener(this);
        emptyInfo5.setOnClickListener(this);
        editButton1.setOnClickListener(this);
        editButton2.setOnClickListener(this);
        editButton3.setOnClickListener(this);
        editButton4.setOnClickListener(this);
        editButton5.setOnClickListener(this);
    }
    private void initPageViews(){
        backButton =findViewById(R.id.titlebar_back);
        confirmButton = findViewById(R.id.confirm);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText("意向公司/职位");
        emptyInfo1 = findViewById(R.id.ll_non_info1);
        emptyInfo2 = findViewById(R.id.ll_non_info2);
        emptyInfo3 = findViewById(R.id.ll_non_info3);
        emptyInfo4 = findViewById(R.id.ll_non_info4);
        emptyInfo5 = findViewById(R.id.ll_non_info5);
        editButton1 = findViewById(R.id.btn_info_edit1);
        editButton2 = findViewById(R.id.btn_info_edit2);
        editButton3 = findViewById(R.id.btn_info_edit3);
        editButton4 = findViewById(R.id.btn_info_edit4);
        editButton5 = findViewById(R.id.btn_info_edit5);
        infoLayout1 = (RelativeLayout) findViewById(R.id.ll_info_1);
        infoLayout2 = (RelativeLayout) findViewById(R.id.ll_info_2);
        infoLayout3 = (RelativeLayout) findViewById(R.id.ll_info_3);
        infoLayout4 = (RelativeLayout) findViewById(R.id.ll_info_4);
        infoLayout5 = (RelativeLayout) findViewById(R.id.ll_info_5);
        emptyViews = new View[]{emptyInfo1,emptyInfo2,emptyInfo3,emptyInfo4,emptyInfo5};
        infoLayouts = new RelativeLayout[]{infoLayout1,infoLayout2,infoLayout3,infoLayout4,infoLayout5};
    }
    /**
     * Rebuilds interestJobs from nothing on each call. Slot i shows details only if workInfos has
     * an entry at i that is not null. For example, with two entries, slots 0 and 1 show details
     * and slots 2 to 4 show placeholders.
     */
    private void refreshCompanyViews(){
        interestJobs = new ArrayList<>();
        for(int i = 0;i < 5;i++){
            if(workInfos.size() < i+1){
                emptyViews[i].setVisibility(View.VISIBLE);
                infoLayouts[i].setVisibility(View.GONE);
            }else {
                ShowOrderWorkInfo info = workInfos.get(i);
                if(info != null){
                    emptyViews[i].setVisibility(View.GONE);
                    infoLayouts[i].setVisibility(View.VISIBLE);
                    // Inflated without attaching. It is added below only after the slot's first
                    // child has been cleared, so repeated refreshes do not stack copies.
                    View companyView = inflater.inflate(R.layout.item_order_work_list, infoLayouts[i],false);
                    ImageView head = (ImageView) companyView.findViewById(R.id.iv_logo);
                    LinearLayout innerLayout = (LinearLayout) companyView.findViewById(R.id.ll_works);
                    Glide.with(this)
                            .asBitmap().load(info.getCompanyInfo().getLogo())
                            .apply(new RequestOptions().placeholder(R.drawable.default_logo).transform(new CropCircleTransformation(this))).into(head);
                    List<OrderWorkInfo.Record> records = info.getWorkInfos();
                    /*解析数据，并显示出来*/
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0);
                    params.weight =1;
                    Drawable dot = getResources().getDrawable(R.drawable.drawable_circle);
                    // setCompoundDrawables draws with the bounds it is given, so they must be set
                    // before use.
                    dot.setBounds(0,0,dot.getMinimumWidth(),dot.getMinimumHeight());
                    Map<String,Object> map = new HashMap<>(2);
                    ArrayList<String> jobIds = new ArrayList<>(3);
                    // Each job adds a row reading "title|city" and records its job id for the
                    // submit payload.
                    for(Iterator<OrderWorkInfo.Record> it = records.iterator();it.hasNext();) {
                        OrderWorkInfo.Record record = it.next();
                        TextView name = new TextView(this);
                        name.setCompoundDrawables(dot,null,null,null);
                        name.setCompoundDrawablePadding(20);
                        name.setText(record.getTitle() + "|" + record.getWork_city());
                        name.setGravity(Gravity.CENTER_VERTICAL);
                        innerLayout.addView(name, params);
                        jobIds.add(record.getJob_id());
                    }

                    LinearLayout layout = (LinearLayout) infoLayouts[i].getChildAt(0);
                    layout.removeAllViews();
                    layout.addView(companyView);
                    // One entry per filled slot: "company" holds the company id and "job" holds
                    // the list of job ids.
                    map.put("company",info.getCompanyInfo().getCid());
                    map.put("job",jobIds);
                    interestJobs.add(map);
                }else{
                    // A null entry shows as empty and adds nothing to interestJobs.
                    emptyViews[i].setVisibility(View.VISIBLE);
                    infoLayouts[i].setVisibility(View.GONE);
                }
            }
        }

        // The selected state marks confirm as active once at least one slot is filled.
        if(workInfos.size() > 0) confirmButton.setSelected(true); else confirmButton.setSelected(false);
    }

    /**
     * Drops the edited company's id so the picker does not count it as already taken. position
     * must be less than the number of filled slots, or remove throws IndexOutOfBoundsException.
     * position is sent along and comes back in the result to say which entry to replace.
     */
    private void editCompanyAt(int position){
        companyIds.remove(position);
        Intent intent = new Intent(this,OrderCompanyActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("companyIds",companyIds);
        intent.putExtra("pageType",REQUEST_EDIT);
        startActivityForResult(intent,REQUEST_EDIT);
    }
    @Override
    public void onClick(View view) {
        companyIds = new ArrayList<>(5);
        for(Iterator<ShowOrderWorkInfo> it = workInfos.iterator();it.hasNext();){
            companyIds.add(it.next().getCompanyInfo().getCid());
        }
        switch (view.getId()){
            // All five placeholders fall through to the same add. The new entry is always
            // appended, so tapping placeholder 5 with one slot filled fills slot 2.
            case R.id.ll_non_info1:
            case R.id.ll_non_info2:
            case R.id.ll_non_info3:
            case R.id.ll_non_info4:
            case R.id.ll_non_info5:
                Intent intent = new Intent(this,OrderCompanyActivity.class);
                intent.putExtra("pageType",REQUEST_ADD);
                intent.putExtra("companyIds",companyIds);
                startActivityForResult(intent,REQUEST_ADD);
                break;
            case R.id.btn_info_edit1:
                editCompanyAt(0);
                break;
            case R.id.btn_info_edit2:
                editCompanyAt(1);
                break;
            case R.id.btn_info_edit3:
                editCompanyAt(2);
                break;
            case R.id.btn_info_edit4:
                editCompanyAt(3);
                break;
            case R.id.btn_info_edit5:
                editCompanyAt(4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list and the views unchanged.
        if(resultCode == RESULT_OK){
            // The result must carry "works" and "company" extras; together they form one slot
            // entry.
            ArrayList<OrderWorkInfo.Record> works = (ArrayList<OrderWorkInfo.Record>) data.getSerializableExtra("works");
            OrderCompanyInfo.Record company = (OrderCompanyInfo.Record) data.getSerializableExtra("company");
            ShowOrderWorkInfo info = new ShowOrderWorkInfo();
            info.setCompanyInfo(company);
            info.setWorkInfos(works);
            if(requestCode == REQUEST_ADD){
                workInfos.add(info);
            }else{
                // Missing position defaults to 0, which would replace the first slot.
                int position = data.getIntExtra("position",0);
                workInfos.set(position,info);
            }
            refreshCompanyViews();
        }
    }

    @Override
    public void setPresenter(OfferBusPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void submitOrderWork() {
        if(interestJobs != null && interestJobs.size() > 0) {
            Map<String, Object> data = new HashMap<>();
            data.put("current_step", "1");
            data.put("interst_job", JsonUtils.toJson(interestJobs));
            presenter.submit(JsonUtils.toJson(data));
        }else {
            ToastUtils.show("请选择意向公司/职位");
        }
    }

    @Override
    public void showResult(String result) {
        // Hands the server result to OrderResultHandler together with this activity.
        OrderResultHandler.handle(this,result);
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void showWarning(String msg) {

    }
}
