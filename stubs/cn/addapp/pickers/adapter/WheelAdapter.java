// Stand-in for the android-pickers library (unserved): only the members this app calls.
// The items a WheelView shows.
package cn.addapp.pickers.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
