// Stand-in for the android-pickers library (unserved): only the members this app calls.
// Told each move of the wheels of a picker of up to three linked wheels.
package cn.addapp.pickers.listeners;

public interface OnMoreWheelListener {
    void onFirstWheeled(int index, String item);

    void onSecondWheeled(int index, String item);

    void onThirdWheeled(int index, String item);
}
