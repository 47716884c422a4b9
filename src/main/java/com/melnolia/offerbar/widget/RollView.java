/*
 * An endlessly looping banner of image ads with a row of page dots. setRecords takes the first
 * non-null list and builds the views once: one ImageView per record (four for two records), one
 * dot per record, and a pager whose adapter reports Integer.MAX_VALUE pages and maps each position
 * onto those views by modulo. A weakly held handler advances the pager every ROLL_DELAY ms and
 * reposts itself, touches restart that timer, and onPageSelected moves the enabled dot. A click on
 * a page hands that page's record to the registered listener.
 */
package com.melnolia.offerbar.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.ScreenUtils;
import com.melnolia.offerbar.model.AdBean;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RollView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private List<ImageView> imageViews;

    private LinearLayout pointsLayout;

    /**
     * Message code the handler both acts on and reposts to keep the timer running.
     */
    public final static int ROLL_MESSAGE = 100;

    /**
     * Delay in milliseconds between automatic advances.
     */
    public final static int ROLL_DELAY = 3000;

    private OnRollViewItemClickListener itemClickListener;

    private boolean autoRoll = true;

    /**
     * Index of the dot currently enabled, so onPageSelected can disable it before enabling the new
     * one.
     */
    private int currentPoint = 0;

    /**
     * Also the modulus that maps a pager position to a dot.
     */
    private int recordCount = 0; //数据项数量

    private List<AdBean.Record> records;

    private Handler handler;

    /**
     * Holds the view only weakly, so a pending message does not keep a RollView alive; once the
     * view is collected, the next message returns without reposting and the loop ends.
     */
    static class RollHandler extends Handler {

        private WeakReference<RollView> rollViewRef;

        public RollHandler(WeakReference<RollView> rollView) {
            this.rollViewRef = rollView;
        }

        @Override
        public void handleMessage(Message msg) {
            RollView rollView = rollViewRef.get();
            if (rollView == null) return;
            switch (msg.what) {
                case ROLL_MESSAGE:
                    if (rollView.autoRoll && rollView.records != null && rollView.records.size() > 1) {
                        rollView.viewPager.setCurrentItem(rollView.viewPager.getCurrentItem() + 1);
                    }
                    // Reposted whether or not a page advanced, so the loop keeps running for as
                    // long as the view is reachable.
                    sendEmptyMessageDelayed(ROLL_MESSAGE, ROLL_DELAY);
                    break;
                default:
                    break;
            }
        }
    }

    private Context context;

    private RequestOptions requestOptions;

    public RollView(Context context) {
        this(context, null);
    }



    public RollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        handler = new RollHandler(new WeakReference<RollView>(this));

        requestOptions = new RequestOptions()
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//指定图片的缓存策略
                .priority(Priority.HIGH);//设置加载图片的优先级
    }

    public void setRecords(List<AdBean.Record> records) {
        // Only the first non-null list is accepted; later calls return early, and the views built
        // from the first list stay.
        if (records == null || this.records != null) return;
        this.records = records;
        recordCount = records.size();
        initView(context);
    }

    public int getContentSize() {
        return recordCount;
    }

    public interface OnRollViewItemClickListener {
        void onItemClick(AdBean.Record item);
    }

    public void setOnRollViewItemClickListener(OnRollViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Touch pauses rolling. Down and move drop pending messages, and up or cancel restarts the
     * timer, so the next advance comes ROLL_DELAY ms after release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(ROLL_MESSAGE, ROLL_DELAY);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView(final Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_main_page_roll_item, this, true);
        pointsLayout = (LinearLayout) view.findViewById(R.id.focus_news_points_ll);
        viewPager = (ViewPager) view.findViewById(R.id.focus_news_viewpager);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager gets a 16:9 height from the screen width, e.g. a 1080-pixel width gives 607
        // pixels after truncation; the cast requires the inflated layout to place the pager inside
        // a RelativeLayout.
        params.height = (int)(ScreenUtils.getScreenWidth(context) / 16F * 9F);
        viewPager.setLayoutParams(params);

        if (imageViews == null) {
            imageViews = new ArrayList<>();
        } else {
            imageViews.clear();
        }

        ImageView imageView;
        AdBean.Record record;
        ImageView dot;

        // Two records get a second set of views, so both neighbours of a page have their own view.
        for (int i = 0; records != null && i < (records.size() == 2 ? 4 : records.size()); i++) {
            // Views past the record count reuse records by modulo, e.g. two records give views for
            // records 0, 1, 0, 1.
            record = records.get(i % records.size());
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The context is cast to Activity, so this view must be created with an
                    // Activity context; on API 17 and up, loading is skipped once that activity is
                    // destroyed.
                    if (this.context != null && !((Activity) this.context).isDestroyed()) {
                        Glide.with(this.context).load(record.getImg()).apply(requestOptions).into(imageView);
                    }
                } else {
                    if (this.context != null) {
                        Glide.with(this.context).load(record.getImg()).apply(requestOptions).into(imageView);
                    }
                }
            } catch (IllegalArgumentException e) {
                // The ImageView is still added below, just without an image request.
                Logger.error(e);
            }
            imageViews.add(imageView);
            // The extra views made for the two-record case get no dot, so there is one dot per
            // record.
            if (i >= records.size()) continue;

            dot = new ImageView(context);
            dot.setBackgroundResource(R.drawable.focus_point_bg);

            // Only the first dot starts enabled, matching currentPoint 0.
            if (i == 0) {
                dot.setEnabled(true);
            } else {
                dot.setEnabled(false);
            }

            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, not dp.
            pointParams.leftMargin = 8;
            pointParams.rightMargin = 8;

            pointsLayout.addView(dot, pointParams);
        }

        viewPager.setFocusable(true);

        viewPager.setAdapter(new RollPagerAdapter());
        viewPager.addOnPageChangeListener(this);

        if (records != null && records.size() > 1) {
            // Starts near the middle of the page range at a multiple of the view count, so the
            // first page shown is view 0 and the user can swipe either way for a long time; e.g.
            // with 4 views, 1073741823 % 4 is 3, giving position 1073741820.
            viewPager.setCurrentItem(1073741823 - 1073741823 % imageViews.size());
            // Rolling starts only with more than one record; a single record shows one fixed page.
            handler.sendEmptyMessageDelayed(ROLL_MESSAGE, ROLL_DELAY);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (imageViews.size() > 0) {
            //position是持续递增的
            int currentPointIndex = position % recordCount;
            pointsLayout.getChildAt(currentPoint).setEnabled(false);
            pointsLayout.getChildAt(currentPointIndex).setEnabled(true);
            currentPoint = currentPointIndex;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class RollPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Zero records give no pages, one record gives a single page with no looping, and more
            // than one gives the largest int, so the pager can scroll practically without end.
            int itemCount = Integer.MAX_VALUE;
            if (records == null || records.size() == 0) {
                itemCount = 0;
            } else if (records.size() <= 1) {
                itemCount = records.size() == 1 ? 1 : itemCount;
            }
            return itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Many positions share one ImageView per record (two per record when there are two
            // records). It is detached before being added
            // again, and destroyItem does nothing, so views stay attached until reused here.
            int pos = position % imageViews.size(); //保持viewpager无限轮播
            ImageView imageView = imageViews.get(pos);
            container.removeView(imageView);
            container.addView(imageView);//添加一个条目
            // This is the same record the dot index points to, since the view count is a multiple
            // of the record count.
            final AdBean.Record record = records.get(pos % records.size());
            // A click reports the record this view shows. Errors are logged.
            RxView.clicks(imageView).throttleFirst(300L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(record);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    Logger.error(throwable);
                }
            });
            return imageViews.get(pos); //返回一个条目
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
