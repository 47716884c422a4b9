package com.melnolia.offerbar.glide;

import com.bumptech.glide.module.a;

/**
 * Adds no members or overrides of its own.
 */
public class MyAppGlideModle extends a {
}
