/*
 * Empty AppGlideModule subclass; it overrides none of the base class's configuration hooks.
 */
package com.melnolia.offerbar.glide;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModle extends AppGlideModule {
}
