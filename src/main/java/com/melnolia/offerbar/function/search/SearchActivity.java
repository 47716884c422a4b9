/*
 * Search screen with three tabs (job, major, company) that shows per-tab search history,
 * server-provided hot words and live suggestions, and opens SearchResultActivity for a chosen
 * keyword. initViews loads the saved history JSON into a HistoryBean and creates the presenter,
 * and initData then binds the views, selects tab 0 and requests the hot words for all tabs in one
 * call. Switching tabs sets currentTab and swaps historyList and the hot-word panel, so currentTab
 * decides which list every later search, clear and save touches. Typing feeds a debounced stream
 * to the presenter, whose replies come back through showSuggest and showHotList.
 */
package com.melnolia.offerbar.function.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.HistoryPrefs;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.search.dao.AllHotBean;
import com.melnolia.offerbar.function.search.dao.HistoryBean;
import com.melnolia.offerbar.function.search.dao.SuggestBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.widget.FlowLayout;
import com.melnolia.offerbar.widget.ObPagerTitleView;
import com.melnolia.offerbar.widget.RecyclerViewDivider;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements
        SearchContract.SearchSuggestView {

    private EditText searchEdit;
    private View btnDone;
    private View btnReset;
    private View rlHistory;
    private View clearHistory;
    private FlowLayout flHistory;
    private FlowLayout flHot;
    private View llHot;
    private TextView tvSlogan;
    private View llDefault;
    private RecyclerView recyclerView;
    private SuggestAdapter suggestAdapter;
    //保存缓存的地方
    private HistoryPrefs cacheManager;
    /**
     * Holds one history list per tab, and saveHistory serializes it whole to JSON under the
     * "history" key. It is never null after initViews.
     */
    private HistoryBean historyBean;
    private SearchContract.SearchPresenter presenter;
    /**
     * All hot-word groups from the single getAllHot reply, matched to a tab by comparing each
     * group's title with TAB_KEYS. It stays null until showHotList runs.
     */
    private List<AllHotBean.Content> hotList;
    /**
     * Points at the historyBean list for currentTab, so doSearch edits that tab's history in place
     * and saveHistory writes it back to the same slot.
     */
    private List<String> historyList;//当前tab下的历史记录

    private static final String[] TAB_TITLES = new String[]{"职业", "专业", "公司"};
    /**
     * Read only in requestSuggest at index currentTab + 1, so with three tabs only indexes 1 to 3
     * are used: tab 0 sends 3, tab 1 sends 4 and tab 2 sends 2.
     */
    private static final int[] TAB_TYPES = new int[]{1,3,4,2};
    /**
     * Query for getAllHot. It is created in initViews and filled in initData, so initViews must
     * run first.
     */
    private Map<String, Object> params;

    public static Intent newIntent(Context context) {
        // Opens the screen with an empty keyword.
        return newIntent(context, "");
    }

    public static Intent newIntent(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchActivity.class);
        // Stored under "key", the extra that onNewIntent reads back into the search box.
        intent.putExtra("key", keyWord);
        return intent;
    }

    private final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Tab indexes in the order of TAB_TITLES and TAB_KEYS. loadHistoryForTab and saveHistory
     * switch on them to pick a HistoryBean list.
     */
    private final int TYPE_JOB = 0, TYPE_MAJOR = 1, TYPE_COMPANY = 2;
    /**
     * Each entry must equal the title of a hot group in the server reply for findHotItem to find
     * that tab's hot words.
     */
    private String[] TAB_KEYS = new String[]{"job", "major", "company"};

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).titleBar(findViewById(R.id
                .toolbar)).init();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the exit transition is replaced by these animations
        // whenever the screen closes, including through the toolbar.
        overridePendingTransition(R.anim.anim_none, R.anim.activity_bottom_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        params = new HashMap<>();
        cacheManager = new HistoryPrefs().init(this);
        // The instance is not kept here. presenter is assigned only through setPresenter, which
        // SearchPresenterImpl.attachView calls with itself.
        new SearchPresenterImpl(this);
        // Reads the saved history JSON. If nothing is stored or parsing yields null, the check
        // below puts in an empty HistoryBean so later getters and setters always have a bean.
        String data = cacheManager.getString("history", "");
        LogUtils.d(" data:  " + data);
        if (data != null) {
            historyBean = JSON.parseObject(data, HistoryBean.class);
        }
        if (historyBean == null) {
            historyBean = new HistoryBean();
        }
    }

    @Override
    protected void initData() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        btnDone = findViewById(R.id.btn_done);
        btnReset = findViewById(R.id.btn_reset);
        tvSlogan = ((TextView) findViewById(R.id.tv_slogan));

        llDefault = findViewById(R.id.ll_default);
        // Builds the tabs before switchTab(0) below, which relies on views looked up in this
        // method.
        initTabIndicator();

        clearHistory = findViewById(R.id.clear_history);
        flHistory = (FlowLayout) findViewById(R.id.fl_history);
        rlHistory = findViewById(R.id.rl_history);
        llHot = findViewById(R.id.ll_hot);
        flHot = ((FlowLayout) findViewById(R.id.fl_hot));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        suggestAdapter = new SuggestAdapter();
        recyclerView.setAdapter(suggestAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.HORIZONTAL));
        // Suggestions stay hidden until showSuggest receives a non-empty list.
        recyclerView.setVisibility(View.GONE);

        // Runs before any hot data arrives, so showHotWords returns early here. showHotList
        // renders tab 0's hot words once the reply comes in.
        switchTab(0);
        // One request with type "all" fetches the hot words of every tab at once. Later tab
        // switches reuse hotList without asking again.
        params.put("type", "all");
        params.put("is_getHots", 1);
        presenter.getAllHot(params);
    }

    /**
     * Rebuilds all history chips from historyList. An empty or null list hides the whole history
     * section instead.
     */
    private void refreshHistoryView() {
        if (historyList != null && historyList.size() > 0) {
            flHistory.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                final String label = historyList.get(i);
                final View view=LayoutInflater.from(this).inflate(R.layout
                        .item_search_history, flHistory, false);
                TextView textView= (TextView) view.findViewById(R.id.label);
                textView.setText(label);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("=====text: "+label);
                        doSearch(label);
                    }
                });
                // A long press shows the chip's delete icon. Tapping the icon removes the chip and
                // the label from historyList in memory only; prefs change when saveHistory next
                // runs. Returning true consumes the press so the click search does not also fire.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final View iv = view.findViewById(R.id.iv_del);
                        iv.setVisibility(View.VISIBLE);
                        view.setSelected(true);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                flHistory.removeView(view);
                                historyList.remove(label);
                            }
                        });
                        return true;
                    }
                });
                flHistory.addView(view);
            }
            flHistory.setVisibility(View.VISIBLE);
            rlHistory.setVisibility(View.VISIBLE);
        } else {
            flHistory.setVisibility(View.GONE);
            flHistory.removeAllViews();
            rlHistory.setVisibility(View.GONE);
        }
    }

    private void initTabIndicator(){
        MagicIndicator indicator= (MagicIndicator) findViewById(R.id.indicator_type);
        indicator.setBackgroundResource(R.drawable.bg_search_indicator);
        final FragmentContainerHelper helper=new FragmentContainerHelper();
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ObPagerTitleView titleView = new ObPagerTitleView(context);
                titleView.setText(TAB_TITLES[index]);
                titleView.setClipColor(Color.WHITE);
                titleView.setTextColor(ColorUtils.getColor(R.color.major_blue));
                // There is no ViewPager, so a tap both refreshes the content through switchTab and
                // tells the helper which title to select, without animation.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTab(index);
                        helper.handlePageSelected(index,false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No sliding indicator is drawn; the selected state shows only through the title
                // views.
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Puts a vertical line drawable between neighbouring titles only, not at the edges.
        final LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 1));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.indicator_vertical_line));
        helper.attachMagicIndicator(indicator);
    }

    /**
     * Shared by switchTab, requestSuggest, doSearch and saveHistory. It defaults to the job tab.
     */
    private int currentTab=0;
    private void switchTab(int i) {
        // Set first because loadHistoryForTab, findHotItem and any later save all depend on the
        // new tab index.
        currentTab=i;
        loadHistoryForTab(i);
        refreshHistoryView();
        AllHotBean.Content.Item hotItem=findHotItem(TAB_KEYS[currentTab]);
        showHotWords(hotItem);
    }

    /**
     * The parameter shadows the field. Any index other than company or major falls back to the job
     * list.
     */
    private void loadHistoryForTab(int currentTab) {
        switch (currentTab){
            case TYPE_COMPANY:
                historyList=historyBean.getCompanyList();
                break;
            case TYPE_MAJOR:
                historyList=historyBean.getMajorList();
                break;
            case TYPE_JOB:
                historyList=historyBean.getJobList();
                break;
            default:
                historyList=historyBean.getJobList();

        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initListeners() {
        // throttleFirst ignores further toolbar taps for 400 ms after the first, so finish is not
        // called repeatedly.
        RxView.clicks(findViewById(R.id
                .toolbar))
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchEdit.getText().toString();
                doSearch(text);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action or an unspecified action starts a search, but returning
                // true consumes every editor action, so other actions do nothing.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(v.getText().toString());
                }
                return true;
            }
        });

        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text then passing an empty list makes showSuggest empty the adapter
                // and return to the default panel.
                searchEdit.setText("");
                showSuggest(new ArrayList<SuggestBean.Content>());
            }
        });

        suggestAdapter.setOnItemClickListener(new SuggestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String name) {
                doSearch(name);
            }
        });

        // textChanges emits the current text on subscribe, which skip(1) drops. debounce waits
        // until 200 ms pass without a change, then emits on a background scheduler, so observeOn
        // moves the result to the main thread before views are touched. Example: typing "abc"
        // quickly sends only "abc".
        RxTextView.textChanges(searchEdit)
                .skip(1)//skip(1)表示跳过第一个元素
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CharSequence>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.v(" Subscribe: " + d);
                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        onInputChanged(charSequence);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // RxJava ends the stream after onError, so later input changes no longer
                        // reach onInputChanged. This handler only restores the done button.
                        LogUtils.v("对Error事件作出响应");
                        ToastUtils.show(getString(R.string.net_error));
                        btnDone.setVisibility(View.VISIBLE);
                        btnReset.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.v("对Complete事件作出响应");
                    }
                });
    }

    private void requestSuggest(String name) {
        // The suggest type comes from TAB_TYPES offset by one from the tab index.
        presenter.getSuggest(TAB_TYPES[currentTab+1], name);
    }

    /**
     * Moves the keyword to the front of the current tab's history without duplicates: with
     * ["java", "go"], searching "go" gives ["go", "java"]. It then opens the result screen with
     * the keyword and tab, and saves.
     */
    private void doSearch(String keyWord) {
        // A missing list is created here and attached to historyBean for currentTab by
        // saveHistory.
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (historyList.contains(keyWord)) {
            historyList.remove(keyWord);
        }
        historyList.add(0, keyWord);
        Bundle bundle = new Bundle();
        bundle.putString("key", keyWord);
        bundle.putInt("currentTab", currentTab);
        startActivity(SearchResultActivity.newIntent(this, bundle));
        saveHistory();
    }

    private void clearHistory() {
        // Clears only the current tab's list, then persists it and hides the empty history
        // section.
        historyList.clear();
        saveHistory();
        refreshHistoryView();
    }

    /**
     * Writes historyList back into the current tab's slot and saves the whole bean, so the other
     * tabs' lists are saved unchanged as well.
     */
    private void saveHistory() {
        switch (currentTab){
            case TYPE_COMPANY:
                historyBean.setCompanyList(historyList);
                break;
            case TYPE_MAJOR:
                historyBean.setMajorList(historyList);
                break;
            case TYPE_JOB:
                historyBean.setJobList(historyList);
                break;
            default:
                historyBean.setJobList(historyList);

        }
        cacheManager.saveString(this, "history", JSONObject.toJSONString(historyBean));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String keyword = intent.getStringExtra("key");
        // Puts the passed keyword in the box with the cursor at its end. The text change also
        // flows through the debounced stream and requests suggestions.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());

        LogUtils.d("----search onStart()");
        refreshHistoryView();
    }

    /**
     * A non-empty list replaces the default panel with suggestions. An empty reply while
     * suggestions are shown clears them only if the box is empty, so old suggestions stay while
     * the user is still typing. An empty reply with nothing shown keeps the default panel.
     */
    @Override
    public void showSuggest(List<SuggestBean.Content> data) {
        if (data.size() > 0) {
            suggestAdapter.setData("", data);
            recyclerView.setVisibility(View.VISIBLE);
            llDefault.setVisibility(View.GONE);
        } else if (data.size() <= 0 && suggestAdapter.getItemCount() > 0) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                suggestAdapter.setData("", null);
                recyclerView.setVisibility(View.GONE);
                llDefault.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            llDefault.setVisibility(View.VISIBLE);
        }
    }

    private void onInputChanged(CharSequence charSequence) {
        String current = charSequence.toString();
        LogUtils.d("发送给服务器的字符 = " + current);
        // Empty input shows the done button and the default panel. Any text swaps in the reset
        // button and asks for suggestions for the current tab.
        if (current.isEmpty()) {
            showSuggest(new ArrayList<SuggestBean.Content>());
            btnDone.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.GONE);
        } else {
            btnDone.setVisibility(View.GONE);
            btnReset.setVisibility(View.VISIBLE);
            requestSuggest(current);
        }
    }
    private void showHotWords(AllHotBean.Content.Item item){
        // A null group, for example before hot data arrives or when no title matches, leaves the
        // current hint, slogan and hot chips as they are.
        if (item==null) return;
        List<String> list = item.getHot();
        // The hint is built from the group's keyword and the slogan is its title, even when the
        // group has no hot words.
        searchEdit.setHint("搜索" + item.getKeyword() + "试试");
        tvSlogan.setText(item.getTitle());
        if (list != null && list.size() > 0) {
            flHot.removeAllViews();
            for (final String keyword : list) {
                View layout = LayoutInflater.from(this).inflate(R.layout
                        .item_search_history, flHot, false);
                TextView textView = (TextView) layout.findViewById(R.id.label);
                textView.setText(keyword);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSearch(keyword);
                    }
                });
                flHot.addView(layout);
            }
            flHot.setVisibility(View.VISIBLE);
            llHot.setVisibility(View.VISIBLE);
        } else {
            flHot.setVisibility(View.GONE);
            llHot.setVisibility(View.GONE);
            flHot.removeAllViews();
        }
    }
    @Override
    public void showHotList(List<AllHotBean.Content> data) {
        // Keeps the groups for later tab switches, then renders only the group of the current tab.
        hotList=data;
        AllHotBean.Content.Item item=findHotItem(TAB_KEYS[currentTab]);
        showHotWords(item);
    }

    /**
     * Returns the content of the first group whose title equals the key, or null when hotList is
     * empty or nothing matches.
     */
    private AllHotBean.Content.Item findHotItem(String item){
        if (hotList==null || hotList.size()<=0){
            return null;
        }
        for (AllHotBean.Content content:hotList){
            if (item.equals(content.getTitle())){
                return content.getContent();
            }
        }
        return null;
    }
    @Override
    public Context getContext() {
        return this;
    }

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
    public void showToast(String msg) {

    }


    @Override
    public void onResume() {
        // Reports page start and end to the analytics SDK under the class's simple name on each
        // resume and pause.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
