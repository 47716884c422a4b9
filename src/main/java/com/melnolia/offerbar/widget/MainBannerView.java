/*
 * Shows two horizontal image carousels built from one ad content object: a large banner pager with
 * a "current/total" text indicator, and a smaller ad pager that shows several narrow pages at
 * once. setAdContent stores the banner and ad lists once, inflates the layout into this view, and
 * builds one ImageView per entry. Each image is loaded with Glide using shared rounded-corner
 * options. Both inner adapters read the host's data lists and click listener, map pager positions
 * to list indexes by modulo, and on a throttled tap pass the matching data item to the listener
 * and log an analytics event. Banner page changes come back to this view to refresh the indicator,
 * and a static handler class can advance the banner one page every few seconds.
 */
package com.melnolia.offerbar.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.function.common.AdBean;
import com.melnolia.offerbar.utils.ColorUtils;
import com.melnolia.offerbar.widget.transformer.CornersTransform;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainBannerView extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Kept from the constructor for Glide loads, the destroyed check and analytics events. On API
     * 17 and above it is cast to Activity before each load, so this view expects to be created
     * with an Activity context.
     */
    private Context context;
    private ViewPager bannerPager;
    private ViewPager adPager;
    private TextView indicatorView;
    /**
     * Built once in the constructor and applied to every image load in both pagers: a default
     * placeholder and error drawable, full disk caching, the corners transform and high priority.
     */
    private RequestOptions
            imageOptions;

    /**
     * Kept index-parallel to bannerData: image i shows entry i, which the banner adapter relies on
     * when it picks the clicked item.
     */
    private List<ImageView> bannerImages;
    /**
     * Kept index-parallel to adData in the same way, for the ad adapter.
     */
    private List<ImageView> adImages;
    private List<AdBean.Data> bannerData;

    private List<AdBean.Data> adData;

    private OnBannerClickListener clickListener;

    public MainBannerView(Context context) {
        this(context, null);


    }

    public MainBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MainBannerView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        imageOptions = new
                RequestOptions()
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CornersTransform(context))
                .priority(Priority.HIGH);

    }

    /**
     * Read only by ScrollHandler. When false, the handler keeps rescheduling itself but does not
     * move the banner.
     */
    private boolean autoScrollEnabled = true;


    /**
     * Last selected banner index after the modulo in onPageSelected, so it stays in the range 0 to
     * size minus 1.
     */
    private int currentPosition = 0;
    /**
     * Counts banner entries (ad_max), not small ad entries, and stays 0 until content has been
     * set.
     */
    private int adSize = 0;


    /**
     * Only the first non-null content takes effect, because bannerData is set here and any later
     * call returns early, so content cannot be replaced. getAd_max must not return null, since
     * size() is called on it before anything is built.
     */
    public void setAdContent(AdBean.Content adContent) {
        if (adContent == null || bannerData != null) {
            return;
        }
        bannerData = adContent.getAd_max();
        adData = adContent.getAd_min();
        adSize = bannerData.size();
        initBanner(context);

    }

    public int getAdSize() {
        return adSize;
    }

    /**
     * The listener is read at tap time, not when pages are built, so it can be set before or after
     * the content.
     */
    public void setonBannerViewClickListener(OnBannerClickListener onBannerClickListener) {

        clickListener = onBannerClickListener;


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }

    private void initBanner(Context context) {

        // Passing true attaches the inflated children to this view. The guard in setAdContent
        // means this runs once, so the children are never added twice.
        View root = LayoutInflater.from(context).inflate(R.layout.main_banner_item, this, true);

        initBannerItems(context, root);
        initAdItems(context, root);
    }

    private void initBannerItems(Context context, View root) {

        indicatorView = (TextView) root.findViewById(R.id.indicator);
        indicatorView.setMovementMethod(LinkMovementMethod.getInstance());
        bannerPager = (ViewPager) root.findViewById(R.id.banner_vp);


        // The list is reused and cleared rather than replaced, so any adapter already holding it
        // sees the rebuilt images.
        if (bannerImages == null) {

            bannerImages = new ArrayList<>();
        } else {
            bannerImages.clear();
        }
        // Builds one image per banner entry, in order, so image indexes match data indexes.
        for (int i = 0; bannerData != null && i < bannerData.size(); i++) { //大banner
            AdBean.Data adData = bannerData.get(i);
            ImageView img = new ImageView(context);

            img.setScaleType(ImageView.ScaleType
                    .FIT_XY);

            try {

                // Activity.isDestroyed exists only from API 17. A load is skipped for a destroyed
                // Activity; on older devices the load is attempted, and Glide's
                // IllegalArgumentException for a finished host is caught below.
                if(Build.VERSION.SDK_INT >= 17) {

                    if (this.context != null && !((Activity) this.context).isDestroyed()) {
                        Glide.with(this.context)
                                .load(adData.getAl_img())
                                .apply(imageOptions)
                                .into(img);
                    }
                }else {
                        if(this.context != null){
                            Glide.with(this.context)
                                    .load(adData.getAl_img())
                                    .apply(imageOptions)
                                    .into(img);
                        }

                }


            } catch (IllegalArgumentException e) {
                com.apkfuns.logutils.LogUtils.e(e);
            }


            // The image is added even when the load was skipped or failed, so image and data
            // indexes stay aligned.
            bannerImages.add(img);
        }



        // Starts the indicator at "1/n"; with no entries it reads "1/0".
        updateIndicator(0, bannerImages.size());

        //默认情况下viewepager加载当前item两端的item各一个，但是这里轮播图需要前后多预加载两个
        bannerPager.setOffscreenPageLimit
                (3);
        bannerPager.setPageMargin(15);
        bannerPager.setFocusable(true);
        bannerPager.setAdapter(new BannerPagerAdapter(bannerImages));
        // Routes banner page selection to onPageSelected so the indicator follows swipes.
        bannerPager.setOnPageChangeListener(this);

        // Only reset to the first page when there is more than one entry.
        if (bannerData != null && bannerData.size() > 1) {
            bannerPager.setCurrentItem(0, false);
        }


    }

    /**
     * Always ends with at least three ad pages. If the server list has at least one item, a list
     * of fewer than three is replaced by three empty entries, then slots 0 to 2 are overwritten
     * with fixed entries. For example, five server items become the three fixed entries followed
     * by server items 3 and 4. An empty or null list takes the else branch, which builds only the
     * three fixed entries.
     */
    private void initAdItems(Context context, View root) {


        adPager = (ViewPager) root.findViewById(R.id.ad_vp);


        if (adImages == null) {

            adImages = new ArrayList<>();
        } else {
            adImages.clear();
        }
        if (adData != null && adData.size() >= 1) {

            ((View) adPager.getParent()).setVisibility(VISIBLE);
            // Padding to three entries keeps the set(0..2) calls below from throwing
            // IndexOutOfBoundsException.
            if (adData.size() < 3) {
                adData = new ArrayList<>();
                adData.add(new AdBean.Data());
                adData.add(new AdBean.Data());
                adData.add(new AdBean.Data());
            }
            //修改数据,500强
                AdBean.Data data1 = new AdBean.Data();
                data1.setAp_id("9992");
                data1.setAl_title("500强");
                data1.setAl_img("http://img.sample-jobs.example/activity/1531124795%E5%85%A8%E5%9B%BD500%E5%BC%BA%402x.png");
                // set replaces by index, so server items from index 3 onward are kept after the
                // three fixed ones.
                adData.set(0, data1);


                AdBean.Data data2 = new AdBean.Data();
                data2.setAp_id("9991");
                data2.setAl_title("管培生");
                data2.setAl_img("http://img.sample-jobs.example/activity/1531124878%E7%AE%A1%E5%9F%B9%E7%94%9F%402x.png");
                adData.set(1,data2);


            //修改数据，校园大使

                AdBean.Data data3 = new AdBean.Data();
                data3.setAp_id("9993");
                data3.setAl_title("校园大使");
                data3.setAl_img("http://img.sample-jobs.example/activity/1531124970%E6%A0%A1%E5%9B%AD%E5%A4%A7%E4%BD%BF%402x.png");
                data3.setAl_link("http://activity.sample-jobs.example/schenvoy/mSchenvoy.html");
                adData.set(2,data3);




            for (int i = 0; adData != null && i < adData.size(); i++) {

                // This local variable shadows the field. this.adData refers to the list, and
                // adData below is the single entry.
                AdBean.Data adData = this.adData.get(i);

                ImageView img = new ImageView(context);

                img.setScaleType(ImageView.ScaleType
                        .FIT_XY);
                try {


                    if(Build.VERSION.SDK_INT >= 17) {
                        if (this.context != null && !((Activity) this.context).isDestroyed()) {
                            Glide.with(this.context)
                                    .load(adData.getAl_img())
                                    .apply(imageOptions)
                                    .into(img);
                        }
                    }else {
                        if(this.context != null){
                            Glide.with(this.context)
                                    .load(adData.getAl_img())
                                    .apply(imageOptions)
                                    .into(img);
                        }

                    }


                } catch (IllegalArgumentException e) {
                    com.apkfuns.logutils.LogUtils.e(e);
                }

                adImages.add(img);
            }


            //默认情况下viewepager加载当前item两端的item各一个，但是这里轮播图需要前后多预加载两个
            adPager.setOffscreenPageLimit
                    (3);
            // The margin is in pixels and is wider than the banner's 15.
            adPager.setPageMargin(22);
            adPager.setFocusable(true);
            adPager.setAdapter(new AdPagerAdapter(adImages
            ));


            // Mirrors the banner setup: only reset to the first page when there is more than one
            // item.
            if (adData != null && adData.size() > 1) {
                adPager.setCurrentItem(0, false);
            }


        } else {


            //修改数据
            adData = new ArrayList<>();
            AdBean.Data data1 = new AdBean.Data();
            data1.setAp_id("9992");
            data1.setAl_title("500强");
            data1.setAl_img("http://img.sample-jobs.example/activity/1531124795%E5%85%A8%E5%9B%BD500%E5%BC%BA%402x.png");
            adData.add(data1);


            AdBean.Data data2 = new AdBean.Data();
            data2.setAp_id("9991");
            data2.setAl_title("管培生");
            data2.setAl_img("http://img.sample-jobs.example/activity/1531124878%E7%AE%A1%E5%9F%B9%E7%94%9F%402x.png");
            adData.add(data2);


            //修改数据，校园大使

            AdBean.Data data3 = new AdBean.Data();
            data3.setAp_id("9993");
            data3.setAl_title("校园大使");
            data3.setAl_img("http://img.sample-jobs.example/activity/1531124970%E6%A0%A1%E5%9B%AD%E5%A4%A7%E4%BD%BF%402x.png");
            data3.setAl_link("http://activity.sample-jobs.example/schenvoy/mSchenvoy.html");
            adData.add(data3);

            for (AdBean.Data item : adData) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                try {
                    // Loads without the destroyed-Activity check used above; a Glide
                    // IllegalArgumentException is logged and the image is still added.
                    Glide.with(this.context).load(item.getAl_img()).apply(imageOptions).into(img);
                } catch (IllegalArgumentException e) {
                    com.apkfuns.logutils.LogUtils.e(e);
                }
                adImages.add(img);
            }
            adPager.setOffscreenPageLimit(3);
            adPager.setPageMargin(22);
            adPager.setAdapter(new AdPagerAdapter(adImages));

            ((View) adPager.getParent()).setVisibility(VISIBLE);


        }


    }

    /**
     * Serves the small ad row: one page per image, each a third of the pager wide, with taps
     * mapped to the entry at the same index in the host's adData.
     */
    private class AdPagerAdapter extends PagerAdapter {


        private List<ImageView> images;

        public AdPagerAdapter(List<ImageView> _images) {
            this.images = _images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same shared ImageView that instantiateItem added for this position.
            int pos = position % images.size();
            ImageView iv = images.get(pos);
            ((ViewPager) container).removeView(iv);
        }

        @SuppressLint("CheckResult")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount equals the image count, so position already runs from 0 to size minus 1 and
            // the modulo leaves it unchanged; with 3 images, position 2 gives index 2.
            final int index = position % images.size();
            ImageView iv = images.get(index);
            // Removing first detaches the view if it is still in the container, because addView
            // throws when a view already has a parent.
            container.removeView(iv);
            container.addView(iv);


            // Relies on adData and images having equal length and order, which initAdItems
            // guarantees by building one image per entry.
            final AdBean.Data data = adData.get(index);
            // throttleFirst passes the first tap and drops further taps for 300 ms, so a double
            // tap opens the item once.
            RxView.clicks(iv)
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            if (clickListener != null) {

                                clickListener.onAdItemClick(data);
                                // The event suffix is index plus 1, capped at 5: index 2 logs
                                // suffix 3, and index 7 logs suffix 5.
                                if(index <= 4){

                                    MobclickAgent.onEvent(context,"1_1_0_2_" + (index + 1));
                                }else{

                                    MobclickAgent.onEvent(context,"1_1_0_2_" + 5);
                                }
                            }

                        }
                    }, new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@NonNull Object throwable) throws Exception {

                            // Errors in the click stream are only logged, which keeps the
                            // subscription from failing on an unhandled error.
                            onError((Throwable) throwable);

                        }


                        public void onError(@NonNull Throwable e) throws Exception {

                            com.apkfuns.logutils.LogUtils.e(e);

                        }



                    });


            // Returns the view itself, which isViewFromObject matches by identity.
            return images.get(index);
        }

        @Override
        public int getCount() {

            return images == null || images.size() == 0 ? 0 : images
                    .size();


        }

        /*viewpager的条目是否等于instantiateItem(ViewGroup, int)返回的对象*/
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 32% of the pager width, so about three ad pages show side by side.
            return 0.32f;
        }
    }

    /**
     * Serves the large banner with the same position-to-index scheme as AdPagerAdapter. Its page
     * count comes from bannerData, which always has the same length as the image list built from
     * it.
     */
    private class BannerPagerAdapter extends PagerAdapter {


        private List<ImageView> images;

        public BannerPagerAdapter(List<ImageView> _images) {
            this.images = _images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            int pos = position % images.size();
            ImageView iv = images.get(pos);
            ((ViewPager) container).removeView(iv);
        }

        @SuppressLint("CheckResult")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final int index = position % images.size();
            ImageView iv = images.get(index);
            container.removeView(iv);
            container.addView(iv);


            // The index chooses the data entry, so images and bannerData must stay parallel.
            final AdBean.Data data = bannerData.get(index);
            RxView.clicks(iv)
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            if (clickListener != null) {

                                clickListener.onBannerItemClick(data);

                                // The same capped suffix rule as the ad row, under the banner
                                // event prefix.
                                if(index <= 4){

                                    MobclickAgent.onEvent(context,"1_1_0_1_" + (index + 1));
                                }else{

                                    MobclickAgent.onEvent(context,"1_1_0_1_" + 5);
                                }
                            }

                        }
                    }, new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(@NonNull Object throwable) throws Exception {

                            onError((Throwable) throwable);

                        }


                        public void onError(@NonNull Throwable e) throws Exception {

                            com.apkfuns.logutils.LogUtils.e(e);

                        }



                    });


            return images.get(index);
        }

        @Override
        public int getCount() {

            // This count comes from bannerData rather than from images. It is 0 until content is
            // set, so the pager shows nothing before setAdContent.
            return bannerData == null || bannerData.size() == 0 ? 0 : bannerData
                    .size();


        }

        /*viewpager的条目是否等于instantiateItem(ViewGroup, int)返回的对象*/
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }


    /**
     * Builds the text "position+1/size". The digits before the slash get a 20dp absolute size, and
     * the slash with the total is gray. For position 1 and size 4, the text is "2/4": "2" spans 0
     * to 1, and "/4" spans 1 to 3.
     */
    private void updateIndicator(int position, int size) {
        SpannableString indicatorText = new SpannableString((position + 1) + "/" + size);


        indicatorText.setSpan(new AbsoluteSizeSpan(20, true), 0, indicatorText.toString().indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        indicatorText.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.text_normal_gray)), indicatorText.toString().indexOf("/"), indicatorText.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        indicatorView.setText(indicatorText);

    }

    /**
     * 页面被选中后的回调
     */
    @Override
    public void onPageSelected(int position) {


        // The size check prevents a modulo by zero when the banner has no images.
        if (bannerImages.size() > 0) {
            currentPosition = position % bannerImages.size();
            updateIndicator(currentPosition, bannerImages.size());
        }

    }


    @Override
    public void onPageScrolled(int position, float
            positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Delay and message code used only by ScrollHandler.
     */
    public static final int SCROLL_DELAY_MS = 3000;
    public static final int SCROLL_MESSAGE_WHAT = 100;


    /**
     * Holds the banner view weakly, so pending messages do not keep it alive. Each scroll message
     * moves the banner forward one page without animation, but only when auto-scroll is enabled
     * and there is more than one entry. It then always posts the next message 3000 ms later. Once
     * the view has been collected, the handler returns without rescheduling, which ends the loop.
     */
    static class ScrollHandler extends Handler {
        private WeakReference<MainBannerView> outerRef;

        public ScrollHandler(WeakReference<MainBannerView> ref) {
            this.outerRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            MainBannerView outer = outerRef.get();
            if (outer == null) {
                return;
            }

            switch (msg.what) {
                case SCROLL_MESSAGE_WHAT:
                    if (outer.autoScrollEnabled && outer.bannerData != null && outer.bannerData.size
                            () > 1) {
                        outer.bannerPager.setCurrentItem(outer.bannerPager.getCurrentItem() + 1, false);
                    }


                    sendEmptyMessageDelayed(SCROLL_MESSAGE_WHAT, SCROLL_DELAY_MS);
                    break;
                default:
                    break;
            }

        }


    }


    /**
     * Separates taps on the large banner from taps on the small ad row, and passes the data entry
     * behind the tapped image.
     */
    public interface OnBannerClickListener {
        void onBannerItemClick(AdBean.Data bannerItem);

        void onAdItemClick(AdBean.Data adItem);
    }

}
