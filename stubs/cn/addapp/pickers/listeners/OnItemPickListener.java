// Stand-in for the android-pickers library (unserved): only the members this app calls.
// Told the chosen item: on confirm by a picker, on each wheel move by a WheelView.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
