// Stand-in for the MagicIndicator library (not served here): only the members this app calls.
package net.lucode.hackware.magicindicator.abs;

/**
 * What a {@link net.lucode.hackware.magicindicator.MagicIndicator} drives: a View that shows the
 * pages and follows the pager's scrolling and selection.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the indicator takes this navigator; build the views here. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** The page data changed; rebuild. */
    void notifyDataSetChanged();
}
