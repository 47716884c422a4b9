/*
 * Opens an extra row beneath a tapped grid item. A show call snapshots the grid and cuts the image
 * into an upper and a lower slice around the item, then stacks them with a strip of adapter views
 * in between inside a container added to the grid's parent. A triangle drawn on the upper slice
 * points at the item. Tapping either slice, or any scroll that leaves the idle state, calls
 * dismissExpanded, which removes the container and reverses any scroll the show call made, using
 * the container, parent and scroll fields the show call set.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.util.Logger;

/**
 * 支持点击展开item的GridView
 */
public class ExpandableGridView extends GridView {

    private ExpandItemClickListener expandItemClickListener;

    /**
     * Holds the upper slice, the strip and the lower slice; set by a show call and cleared by
     * dismissExpanded.
     */
    private LinearLayout container;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Parent the container was added to, kept so dismissal removes it from that same group.
     */
    private ViewGroup parentGroup;

    /**
     * Whether the show call scrolled the grid and by how much, so dismissExpanded can scroll back
     * by exactly that amount.
     */
    private boolean scrolled = false;

    private int scrollOffset = 0;

    public ExpandableGridView(Context context) {
        this(context,null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }


    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A scroll dismisses the row because the slices are a still image and would no longer line
        // up with the moving grid.
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.log("----------" + scrollState);
                if(scrollState != SCROLL_STATE_IDLE){
                    dismissExpanded();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }



    /**
     * 设置expand item点击监听器
     * @param expandItemClickListener
     */
    public void setOnExpandItemClickListener(ExpandItemClickListener expandItemClickListener){
        this.expandItemClickListener = expandItemClickListener;
    }

    /**
     * 展开一行
     * @param target 对应item
     * @param baseAdapter 子视图单个条目的生成器
     */
    public void showExpandedRow(View target, final BaseAdapter baseAdapter){
        // Reads measured sizes, item positions and getParent, so it needs a laid-out grid whose
        // parent is a ViewGroup.
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        final ImageView upperImageView = new ImageView(getContext());
        final ImageView lowerImageView = new ImageView(getContext());
        final HorizontalScrollView scrollView = new HorizontalScrollView(getContext());


        //如果底部超出了屏幕，就向上滑动
        int startPos = target.getBottom();
        // Example: with height 1000, bottom padding 20 and vertical spacing 10, the limit is 970;
        // a target ending at 1000 scrolls by 1000 - 1000 + 20 + 5 = 25, and startPos becomes 975.
        int availableHeight = this.getMeasuredHeight() - this.getPaddingBottom() - this.getVerticalSpacing();
        if(startPos >availableHeight ){
            scrolled = true;
            scrollOffset = startPos - this.getMeasuredHeight() + this.getPaddingBottom() + this.getVerticalSpacing()/2;
            this.scrollBy(0,scrollOffset);
            startPos -= scrollOffset;
        }

        // The snapshot is taken after any scroll, so the slices match the shifted content.
        this.setDrawingCacheEnabled(true);
        Bitmap itemBitmap = Bitmap.createBitmap(this.getDrawingCache());
        this.destroyDrawingCache();
        // itemHeight is the strip height: the item plus 20 pixels. In every branch topHeight +
        // itemHeight + bottomHeight equals the snapshot height. Example: with snapshot 1000,
        // startPos 400, spacing 10 and target 200, the strip is 220, the top slice is 405 and the
        // bottom slice is 375 taken from row 400.
        int itemHeight = target.getHeight()  + 20;
        int topHeight =  startPos + this.getVerticalSpacing() / 2;
        int bottomHeight =itemBitmap.getHeight() - topHeight - itemHeight;
        int startUpHeight = 0;

        //如果scrollview在屏幕的底端
        if(bottomHeight <= 0){
            topHeight = startPos + this.getVerticalSpacing() / 2 - itemHeight;
            bottomHeight = itemBitmap.getHeight() - topHeight  - itemHeight;
            if(bottomHeight < 0 ){
                topHeight = topHeight + bottomHeight - this.getPaddingBottom();
                bottomHeight = this.getPaddingBottom();
            }
            startUpHeight = itemHeight;
            startPos = itemHeight + topHeight;
        }else {
            topHeight = startPos + this.getVerticalSpacing() / 2;
        }



        Bitmap bitmapUp = Bitmap.createBitmap(itemBitmap,0,startUpHeight,itemBitmap.getWidth(), topHeight);
        Bitmap bitmapDown = Bitmap.createBitmap(itemBitmap,0,startPos,itemBitmap.getWidth(), bottomHeight);

        upperImageView.setImageBitmap(bitmapUp);
        upperImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExpanded();
            }
        });

        lowerImageView.setImageBitmap(bitmapDown);
        lowerImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExpanded();
            }
        });

        LinearLayout rootLayout = new LinearLayout(getContext());
        GridView gridView = new GridView(getContext());
        int itemCount = baseAdapter.getCount();
        int verticalSpace = this.getVerticalSpacing();
        int horizontalSpace = this.getHorizontalSpacing();
        // One column per adapter item puts every item in a single row of width (column width +
        // horizontal spacing) × count, for example 5 × (100 + 10) = 550, which the
        // HorizontalScrollView scrolls.
        gridView.setLayoutParams(new AbsListView.LayoutParams((getColumnWidth()+horizontalSpace)*itemCount, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setColumnWidth(getColumnWidth());
        gridView.setHorizontalSpacing(horizontalSpace);
        gridView.setVerticalSpacing(verticalSpace);
        gridView.setNumColumns(itemCount);
        gridView.setPadding(horizontalSpace,verticalSpace,horizontalSpace,verticalSpace);
        gridView.setAdapter(baseAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(expandItemClickListener != null){
                    expandItemClickListener.onExpandItemClick(position,baseAdapter.getItem(position));
                }
            }
        });
        rootLayout.addView(gridView);
        scrollView.addView(rootLayout);

        // The triangle is centred on the tapped column, 30 pixels wide, with its base on the upper
        // slice's bottom edge and its tip 15 pixels above. The shape size equals the bounds, so
        // path coordinates map one to one onto the bitmap, and the DKGRAY fill matches the strip.
        int leftMargin = target.getLeft() + getColumnWidth() / 2;

        Canvas canvas = new Canvas(bitmapUp);

        // 在上半部分底部画一个指向被点击item的三角形
        Path path = new Path();
        path.moveTo(leftMargin - 15, topHeight );
        path.lineTo(leftMargin +15, topHeight);
        path.lineTo(leftMargin,topHeight - 15);
        path.lineTo(leftMargin - 15, topHeight);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, getWidth(), getHeight()));
        shapeDrawable.getPaint().setColor(Color.DKGRAY);
        shapeDrawable.setBounds(0,0,getWidth(),getHeight());
        shapeDrawable.draw(canvas);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(this.getWidth(), itemHeight));
        scrollView.setBackgroundColor(Color.DKGRAY);

        container.addView(upperImageView);
        container.addView(scrollView);
        container.addView(lowerImageView);
        // The container is added at index 0 and then brought to the front, so it draws over the
        // grid.
        parentGroup = (ViewGroup) this.getParent();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = this.getLeft();
        layoutParams.y = this.getTop();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        parentGroup.addView(container,0,layoutParams);
            container.bringToFront();
    }

    /**
     * Uses the same slicing, placement and triangle as showExpandedRow, but the strip is a
     * RecyclerView laid out in the given orientation, and the strip and triangle use the bg_color
     * resource.
     */
    public void showExpandedRecycler(View target, RecyclerView.Adapter adapter, int orientation){
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        final ImageView upperImageView = new ImageView(getContext());
        final ImageView lowerImageView = new ImageView(getContext());
        final RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),orientation,false);
        recyclerView.setLayoutManager(linearLayoutManager);


        //如果底部超出了屏幕，就向上滑动
        int startPos = target.getBottom();
        int availableHeight = this.getMeasuredHeight() - this.getPaddingBottom() - this.getVerticalSpacing();
        if(startPos >availableHeight ){
            scrolled = true;
            scrollOffset = startPos - this.getMeasuredHeight() + this.getPaddingBottom() + this.getVerticalSpacing()/2;
            this.scrollBy(0,scrollOffset);
            startPos -= scrollOffset;
        }

        this.setDrawingCacheEnabled(true);
        Bitmap itemBitmap = Bitmap.createBitmap(this.getDrawingCache());
        this.destroyDrawingCache();
        int itemHeight = target.getHeight()  + 20;
        int topHeight =  startPos + this.getVerticalSpacing() / 2;
        int bottomHeight =itemBitmap.getHeight() - topHeight - itemHeight;
        int startUpHeight = 0;

        //如果scrollview在屏幕的底端
        if(bottomHeight <= 0){
            topHeight = startPos + this.getVerticalSpacing() / 2 - itemHeight;
            bottomHeight = itemBitmap.getHeight() - topHeight  - itemHeight;
            if(bottomHeight < 0 ){
                topHeight = topHeight + bottomHeight - this.getPaddingBottom();
                bottomHeight = this.getPaddingBottom();
            }
            startPos = itemHeight + topHeight;
            startUpHeight = itemHeight;
        }else {
            topHeight = startPos + this.getVerticalSpacing() / 2;
        }



        Bitmap bitmapUp = Bitmap.createBitmap(itemBitmap,0,startUpHeight,itemBitmap.getWidth(), topHeight);
        Bitmap bitmapDown = Bitmap.createBitmap(itemBitmap,0,startPos,itemBitmap.getWidth(), bottomHeight);

        upperImageView.setImageBitmap(bitmapUp);
        upperImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExpanded();
            }
        });

        lowerImageView.setImageBitmap(bitmapDown);
        lowerImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExpanded();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(this.getWidth(), itemHeight));
        recyclerView.setBackground(getContext().getResources().getDrawable(R.color.bg_color));

        int leftMargin = target.getLeft() + getColumnWidth() / 2;

        Canvas canvas = new Canvas(bitmapUp);

        // 在上半部分底部画一个指向被点击item的三角形
        Path path = new Path();
        path.moveTo(leftMargin - 15, topHeight );
        path.lineTo(leftMargin +15, topHeight);
        path.lineTo(leftMargin,topHeight - 15);
        path.lineTo(leftMargin - 15, topHeight);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path, getWidth(), getHeight()));
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.bg_color));
        shapeDrawable.setBounds(0,0,getWidth(),getHeight());
        shapeDrawable.draw(canvas);

        container.addView(upperImageView);
        container.addView(recyclerView);
        container.addView(lowerImageView);
        parentGroup = (ViewGroup) this.getParent();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = this.getLeft();
        layoutParams.y = this.getTop();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        parentGroup.addView(container,0,layoutParams);
        container.bringToFront();


    }

    /**
     * A repeat call does nothing because each block clears the state it checks; the negated offset
     * returns the grid to where it was before the show call, for example scrollBy(0, -25) after a
     * 25-pixel shift.
     */
    public void dismissExpanded(){

        if(parentGroup != null && container != null){
            container.removeAllViews();
            parentGroup.removeView(container);
            layoutParams = null;
            container  = null;
            parentGroup = null;
        }
        if(scrolled){
            this.scrollBy(0,-scrollOffset);
            scrolled = false;
            scrollOffset = 0;
        }


    }

    /**
     * expand item点击回调接口
     */
    public interface ExpandItemClickListener{
        /**
         * item 点击回调
         * @param position 对应被点击的位置
         * @param data 对应被点击位置的数据
         */
        void onExpandItemClick(int position, Object data);
    }

}
