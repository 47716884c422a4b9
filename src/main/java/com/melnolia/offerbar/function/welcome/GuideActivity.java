/*
 * Runs the first-launch guide: a ViewPager of four fragments, each showing one image from
 * guideImages and the caption at the same index in guideTexts, with a circle indicator bound to
 * the pager. The activity listens to its own pager, and onPageSelected shows the jump button only
 * on the last page. Tapping that button records in the first_pref preferences that the guide has
 * been seen, then opens MainActivity. Back is intercepted: the first press shows a hint and opens
 * a two-second window, and a second press inside it exits the app.
 */
package com.melnolia.offerbar.function.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.melnolia.offerbar.App;
import com.melnolia.offerbar.MainActivity;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.Constants;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.widget.ScaleCircleNavigator;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private final String tag = "GuideActivity";

    /**
     * The length of this array sets the page count, the indicator's circle count and the last-page
     * index; guideTexts is indexed by the same position, so the two arrays must stay the same
     * length.
     */
    public static final int[] guideImages = new int[]{
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4};

    public static final String[] guideTexts = new String[]{
            "校园招聘  一网打尽",
            "实时更新  每日快报",
            "百万职位  精准匹配",
            "精彩活动  直通名企"};
    private ViewPager viewPager;
    private View jumpButton;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        return intent;
    }

    @Override
    protected void initData() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        // ViewPager treats a limit below 1 as 1, so one page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        initIndicator();
        jumpButton = findViewById(R.id.jump);
        // Hidden at the start because page 0 is not the last page; onPageSelected shows it when
        // the last page is reached.
        setJumpVisible(false);
        // A one-second throttle keeps a double tap from running enterMain twice.
        RxView.clicks(jumpButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        enterMain();
                    }
                });
    }

    /**
     * 圆点指示器，点击圆点切换到对应页面
     */
    private void initIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // One circle per page; the normal and selected colours are the same value.
        scaleCircleNavigator.setCircleCount(guideImages.length);
        scaleCircleNavigator.setNormalCircleColor(ColorUtils.getColor(R.color.major_blue));
        scaleCircleNavigator.setSelectedCircleColor(ColorUtils.getColor(R.color.major_blue));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onCircleClick(int index) {
                viewPager.setCurrentItem(index);

            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);
        // bind keeps the indicator in step with swipes, while the click listener above moves the
        // pager from the indicator side.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private boolean isIdle;

    /**
     * @param state state = 0 表示拖动牢牢固定在一屏了
     *              state = 1 表示拖动了
     *              state = 2 表示拖动放开了，正在回弹
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // isIdle ends up true for both IDLE and SETTLING, and false only while a finger is
        // dragging.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                isIdle = true;
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isIdle = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isIdle = true;
                break;
        }

    }

    private void enterMain() {
        // Writes the same first_pref keys as WelcomeActivity, so the next launch skips the guide;
        // apply saves in the background.
        SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
        editor.putBoolean("start_guide", false);
        editor.putInt("versionCode", 6);
        editor.apply();
        startActivity(MainActivity.createIntent(this));
        finish();
        // After finish, also drops this activity from App's list of activities.
        App.removeActivity(this);
    }

    public void setJumpVisible(boolean visible) {
        if (visible) {
            jumpButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            jumpButton.setVisibility(View.GONE);

        }
    }

    /**
     * volatile because the Timer thread clears it while the main thread reads it.
     */
    private volatile Boolean backPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to handleBackPress and super is never called; the method returns
        // false for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    private void handleBackPress() {
        // Two presses within two seconds exit the app: a press at 0 ms shows the hint and
        // schedules a reset at 2000 ms; a second press at 1500 ms exits, while one at 2500 ms just
        // shows the hint again.
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(getApplicationContext(), getString(R.string.toast_exit_hint), Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressed = false;
                    // Cancelling ends the Timer's thread once its single reset has run.
                    timer.cancel();
                }
            }, 2000);
        } else {
            // The analytics agent is told first, then App.exitApp closes the app.
            MobclickAgent.onKillProcess(getApplicationContext());
            App.exitApp();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With four images, only position 3 shows the button; swiping back to an earlier page
        // hides it again.
        setJumpVisible(position == guideImages.length - 1);
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each new fragment gets its index under DATA_KEY and its caption under URL_KEY, the
            // keys GuideFragment reads; FragmentPagerAdapter calls this only when the fragment
            // manager holds no fragment for that position.
            GuideFragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.DATA_KEY, position);
            bundle.putString(Constants.URL_KEY, guideTexts[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
