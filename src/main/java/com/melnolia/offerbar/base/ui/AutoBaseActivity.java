package com.melnolia.offerbar.base.ui;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 如果全屏适配 , 继承此类
 */

public class AutoBaseActivity extends AutoLayoutActivity{
}
