package com.melnolia.offerbar.function.palette;

/**
 * 透明度改变接口
 */
public interface TranslucentListener {

    /**
     * @param alpha 改变后的透明度
     */
    void onAlphaChanged(float alpha);
}
