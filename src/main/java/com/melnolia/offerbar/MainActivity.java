/*
 * Builds the main screen, with tab clicks switching fragments through selectTab. Each tab's
 * fragment is made only the first time it is chosen, then hidden and shown rather than replaced,
 * and is tagged with its index so it can be found again after the activity is recreated. The
 * activity is registered with EventBus once its views exist and unregistered in onDestroy, and
 * each BooleanFlag event shows or hides the bottom bar. The back key is consumed: the first press
 * shows a hint, and a second within the interval ends the process.
 */
package com.melnolia.offerbar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.function.calendar.TalkFragment;
import com.melnolia.offerbar.function.discovery.DiscoveryFragment;
import com.melnolia.offerbar.function.favorite.FavoriteFragment;
import com.melnolia.offerbar.function.main.fragment.HomeFragment;
import com.melnolia.offerbar.function.office.OfficeFragment;
import com.melnolia.offerbar.support.model.BooleanFlag;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom bar of five tabs whose fragments are shown and hidden in one
 * container. The home tab hides and shows the bar through BooleanFlag events; back pressed twice
 * within 2 s leaves the app.
 */
public class MainActivity extends BaseActivity {
    private static final long EXIT_INTERVAL_MS = 2000;

    /**
     * Index i of tabIds, fragments and createFragment's cases is the same tab, so the three must
     * stay in the same order.
     */
    private final int[] tabIds = {R.id.tab_home, R.id.tab_talk, R.id.tab_office, R.id.tab_discovery, R.id.tab_favorite};
    private final Fragment[] fragments = new Fragment[tabIds.length];
    private View bottomBar;
    /**
     * -1 means no tab is chosen yet, which tells selectTab to hide every restored fragment.
     */
    private int currentTab = -1;
    /**
     * Starts at 0, so the first back press is always far more than 2 s later and only shows the
     * hint.
     */
    private long lastBackPressed;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back a running main screen and closes the screens above
        // it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Opens the main screen with the extras of the given intent (a notification's message), if any.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = createIntent(context);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        // Each tab fragment sets its own status bar.
        return false;
    }

    @Override
    protected void initViews() {
        bottomBar = findViewById(R.id.bottom_bar);
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            // After the activity is recreated, the fragment manager still holds the earlier
            // fragments under their index tags; picking them up here stops selectTab from adding
            // duplicates.
            fragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
        EventBus.getDefault().register(this);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new TalkFragment();
            case 2:
                return new OfficeFragment();
            case 3:
                return new DiscoveryFragment();
            default:
                // The default case serves index 4, the last tab.
                return new FavoriteFragment();
        }
    }

    private void selectTab(int index) {
        // Choosing the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        } else {
            // On the first call, restored fragments other than the chosen one may still be
            // visible, so every one of them is hidden.
            for (int i = 0; i < fragments.length; i++) {
                if (i != index && fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_container, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        // Running the transaction at once means the fragment is attached before currentTab
        // changes, and allowing state loss avoids an exception when this runs after state was
        // saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        // Every tab view must be a TextView for this cast, and only the chosen tab gets the
        // selected color.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    public int getBottomBarVisibility() {
        return bottomBar.getVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarFlag(BooleanFlag flag) {
        // GONE rather than INVISIBLE lets the container use the bar's space while it is hidden.
        bottomBar.setVisibility(flag.isFlag() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms after one at 0 shows the hint (10000 > 2000); a press
            // at 11500 then exits, since 1500 is not over 2000. Presses exactly 2000 ms apart also
            // exit.
            if (now - lastBackPressed > EXIT_INTERVAL_MS) {
                lastBackPressed = now;
                Toast.makeText(getApplicationContext(), getString(R.string.toast_exit_hint), Toast.LENGTH_SHORT).show();
            } else {
                MobclickAgent.onKillProcess(getApplicationContext());
                App.exitApp();
            }
            // Consuming the key stops the default back handling from closing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity is torn down stops events from reaching views that are
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
