/*
 * Builds a filter screen from five drop-down panels: lists for city, age and gender plus two
 * constellation grids, each backed by a selection adapter. initData creates every panel, wires
 * item clicks so a tap moves that adapter's highlight, and hands the tab titles, the panel list
 * and an extra city list to FilterView. Back closes the filter panel first when it is showing and
 * only then leaves the screen.
 */
package com.melnolia.offerbar.function.search.test;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.search.StatusBarUtil;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.widget.FilterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends BaseActivity {

    /**
     * Set in initData; onBackPressed depends on it being assigned there.
     */
    FilterView filterView;
    private ListDropDownAdapter cityAdapter;
    private DefaultDropDownAdapter ageAdapter;
    private DefaultDropDownAdapter genderAdapter;
    private ConstellationAdapter constellationAdapter;
    /**
     * Titles are in the same order as the panels added to tabViews below, five titles for five
     * panels, matched index for index.
     */
    private String[] tabTitles = {"城市","年龄","性别","星座","星座"};
    private List<View> tabViews = new ArrayList<>();
    /**
     * Every option array starts with the same entry, 不限, at index 0, which the adapters highlight
     * by default because their selectedPosition starts at 0.
     */
    private String[] cities = {"不限","北京", "上海", "广州", "深圳", "铁岭","朝阳","沈阳","阜新","葫芦岛","大连","盘锦","锦州","丹东","抚顺","鞍山","辽阳","营口"};
    private String[] ages = {"不限","18岁以下", "18-22岁", "23-26岁", "27-35岁", "35岁以上"};
    private String[] genders = {"不限","男", "女"};
    private String[] constellations = {"不限","白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * Mirrors the last tapped cell in the first constellation grid.
     */
    private int selectedConstellation = 0;
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // After the base setup, the status bar handling is applied through the view with id view.
        StatusBarUtil.of(findViewById(R.id.view)).apply();
    }

    @Override
    protected void initData() {
        filterView =  findViewById(R.id.filterView);

        // The list panels are built in code with divider height 0, so rows sit directly against
        // each other.
        ListView cityView = new ListView(this);
        cityAdapter = new ListDropDownAdapter(this, Arrays.asList(cities));
        cityView.setDividerHeight(0);
        cityView.setAdapter(cityAdapter);
        ListView ageView = new ListView(this);
        ageView.setDividerHeight(0);
        ageAdapter = new DefaultDropDownAdapter(this,Arrays.asList(ages));
        ageView.setAdapter(ageAdapter);
        ListView genderView = new ListView(this);
        genderView.setDividerHeight(0);
        genderAdapter = new DefaultDropDownAdapter(this,Arrays.asList(genders));
        genderView.setAdapter(genderAdapter);
        // Both constellation panels use the same custom_layout, each with its own grid adapter
        // over the same strings.
        View constellationView =  getLayoutInflater().inflate(R.layout.custom_layout,null);
        GridView constellations = (GridView) constellationView.findViewById(R.id.constellation);
        constellationAdapter = new ConstellationAdapter(this,Arrays.asList(this.constellations));
        constellations.setAdapter(constellationAdapter);
        TextView confirmView = constellationView.findViewById(R.id.ok);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // This second grid gets no item click listener, so its highlight stays on index 0.
        View customView2 =  getLayoutInflater().inflate(R.layout.custom_layout,null);
        GridView constellations2 = (GridView) customView2.findViewById(R.id.constellation);
        ConstellationAdapter constellationAdapter2 = new ConstellationAdapter(this,Arrays.asList(this.constellations));
        constellations2.setAdapter(constellationAdapter2);
        TextView confirmView2 = constellationView.findViewById(R.id.ok);
        confirmView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The add order here decides which panel pairs with which title in tabTitles.
        tabViews.add(cityView);
        tabViews.add(ageView);
        tabViews.add(genderView);
        tabViews.add(constellationView);
        tabViews.add(customView2);
        // Each click listener only moves its own adapter's highlight; selected values are not
        // passed anywhere else.
        cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.setSelectedPosition(position);
            }
        });
        ageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ageAdapter.setSelectedPosition(position);
            }
        });
        genderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                genderAdapter.setSelectedPosition(position);
            }
        });
        constellations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Besides the highlight, the tapped index is kept in selectedConstellation.
                constellationAdapter.setSelectedPosition(position);
                selectedConstellation = position;
            }
        });

        // A further city list with its own adapter and no click listener, passed to setContent as
        // the third argument.
        ListView cityView2 = new ListView(this);
        ListDropDownAdapter cityAdapter2 = new ListDropDownAdapter(this, Arrays.asList(cities));
        cityView2.setDividerHeight(0);
        cityView2.setAdapter(cityAdapter2);

        // Titles and panels are passed as parallel lists of equal length.
        filterView.setContent(Arrays.asList(tabTitles),tabViews,cityView2);
    }

    @Override
    public void onBackPressed() {
        // While the filter panel is showing, back only dismisses it and the activity stays open.
        if(filterView.isShowing()){
            filterView.dismiss();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen; initData looks up filterView in it.
        return R.layout.activity_filter_test;
    }


}
