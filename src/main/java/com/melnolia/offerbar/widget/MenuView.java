/*
 * Displays a settings-style row with a left icon, a title, a content text, a right icon and a
 * "new" badge, inflated from a layout into this RelativeLayout. Construction always inflates and
 * finds the child views and hides the badge, then applies any XML styleable attributes. Empty text
 * or a zero resource hides the matching child. The setters that follow return this for chaining,
 * and the ones that set text or an icon also make that child visible. Several setters are plain
 * aliases that forward to another setter.
 */
package com.melnolia.offerbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnolia.offerbar.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MenuView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private ImageView rightIconView;
    private View newBadgeView;

    /**
     * Defaults in sp, used only when the XML leaves out a size; initAttributes converts them to
     * pixels.
     */
    private float defaultTitleSize = 14; // sp
    private float defaultContentSize = 10;

    public MenuView(Context context) {
        this(context, null);
    }


    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        // Views are always inflated and looked up. Attributes are applied only when attrs is non-null.
        LayoutInflater.from(context).inflate(R.layout.layout_menu_view, this);
        AutoUtils.auto(this);

        titleView = (TextView) findViewById(R.id.mv_title);
        contentView = (TextView) findViewById(R.id.mv_content);
        iconView = (ImageView) findViewById(R.id.mv_icon);
        rightIconView = (ImageView) findViewById(R.id.mv_right_icon);

        newBadgeView = findViewById(R.id.ll_new);
        // The badge starts hidden whether or not attributes are given, and only setNewView shows
        // it.
        newBadgeView.setVisibility(GONE);

        // With null attrs, as in the one-argument constructor, the children keep whatever the
        // layout file gives them.
        if (attrs != null) {
            TypedArray typedarray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
            String title = typedarray.getString(R.styleable.MenuItemView_item_title);
            // Converts sp to pixels with the current scale; at a scale of 2.0, 14 sp becomes 28
            // px, and the cast truncates any fraction.
            int titleDefSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTitleSize, getResources().getDisplayMetrics());
            int contentDefSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultContentSize, getResources().getDisplayMetrics());

            String content = typedarray.getString(R.styleable.MenuItemView_item_content);
            int icon = typedarray.getResourceId(R.styleable.MenuItemView_item_icon, 0);
            int rightIcon = typedarray.getResourceId(R.styleable.MenuItemView_item_right_icon, 0);
            int titleColor = typedarray.getColor(R.styleable.MenuItemView_item_title_color, getResources().getColor(R.color.text_normal_color));
            int contentColor = typedarray.getColor(R.styleable.MenuItemView_item_content_color, getResources().getColor(R.color.text_normal_gray));
            // getDimension returns pixels, so the sizes below are applied with COMPLEX_UNIT_PX
            // rather than sp.
            int titleSize = (int) typedarray.getDimension(R.styleable.MenuItemView_item_title_size, titleDefSize);
            int contentSize = (int) typedarray.getDimension(R.styleable.MenuItemView_item_content_size, contentDefSize);
            // All values are read before recycle, because the TypedArray must not be used after
            // it.
            typedarray.recycle();

            // right icon
            if (rightIcon != 0) {
                rightIconView.setVisibility(VISIBLE);
                rightIconView.setImageResource(rightIcon);
            } else {
                rightIconView.setVisibility(GONE);
            }

            // icon
            if (icon != 0) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(icon);
            } else {
                iconView.setVisibility(GONE);
            }

            // content
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(VISIBLE);
                contentView.setText(content);
            } else {
                contentView.setVisibility(GONE);
            }
            // Size and color apply even when the content is hidden, so text set later already has
            // this style.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
            contentView.setTextColor(contentColor);


            // title
            if(TextUtils.isEmpty(title)){
                titleView.setVisibility(GONE);

            }else{
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            }

            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    public MenuView setTitle(CharSequence title) {
        // Forces the title visible, even for empty text, which undoes the hiding done in
        // initAttributes.
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * @param titleSize sp
     */
    public MenuView setTitleSize(float titleSize) {
        // setTextSize(float) treats the value as sp, unlike the pixel sizes applied in
        // initAttributes.
        titleView.setTextSize(titleSize);
        return this;
    }

    public MenuView setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
        return this;
    }

    public MenuView setContentColor(int contentColor) {
        contentView.setTextColor(contentColor);
        return this;
    }

    public MenuView setContent(CharSequence content) {
        // Forces the content visible, so calling this undoes any hiding from empty XML content.
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);

        return this;
    }

    /**
     * @param contentSize sp
     */
    public MenuView setContentSize(float contentSize) {
        contentView.setTextSize(contentSize);
        return this;
    }

    public MenuView setIconResource(int iconRes) {
        // Resolves the drawable and delegates, so the icon also becomes visible.
        Drawable drawable = getResources().getDrawable(iconRes);
        return setIcon(drawable);
    }

    public MenuView setIcon(Drawable icon) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageDrawable(icon);
        return this;
    }

    public MenuView setRightIconResource(int iconRes) {
        Drawable drawable = getResources().getDrawable(iconRes);
        return setRightIcon(drawable);
    }

    public MenuView setRightIcon(Drawable icon) {
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setImageDrawable(icon);
        return this;
    }

    public MenuView hideRightIcon() {
        rightIconView.setVisibility(GONE);
        return this;
    }

    /**
     * Takes a resource id and goes through setIconResource, unlike setIcon(Drawable).
     */
    public MenuView setIcon(int iconRes) {
        return setIconResource(iconRes);
    }

    /**
     * Sets the content text, not the title.
     */
    public MenuView setText(CharSequence content) {
        return setContent(content);
    }

    /**
     * Another alias for setContent.
     */
    public MenuView setValue(CharSequence content) {
        return setContent(content);
    }

    /**
     * Changes the content color only; the title color stays as it is.
     */
    public MenuView setTextColor(int contentColor) {
        return setContentColor(contentColor);
    }

    /**
     * The right icon acts as the row's arrow, so hiding the arrow hides that icon.
     */
    public MenuView hideArrow() {
        return hideRightIcon();
    }

    public void setNewView(boolean isNew) {
        newBadgeView.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

}
