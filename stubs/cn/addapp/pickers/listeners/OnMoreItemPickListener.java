// Stand-in for the android-pickers library (unserved): only the members this app calls.
// Told the chosen items of a picker of up to three linked wheels, on confirm.
package cn.addapp.pickers.listeners;

public interface OnMoreItemPickListener<T> {
    void onItemPicked(T first, T second, T third);
}
