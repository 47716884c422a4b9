// Stand-in for the ImmersionBar library (not served here): only the members this app calls.
package com.gyf.barlibrary;

/** Which system bars {@link ImmersionBar#hideBar(BarHide)} hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
