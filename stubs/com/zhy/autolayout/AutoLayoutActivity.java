// Stand-in for the AutoLayout library (not served here): only the members this app calls.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the screen-adaptation library. This stand-in does no scaling: layouts are
 * inflated as written, so it is a plain AppCompatActivity.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
