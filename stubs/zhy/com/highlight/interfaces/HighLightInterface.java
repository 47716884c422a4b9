// Stand-in for the HighLight guide library (unserved): only the members this app calls.
// Callbacks of a HighLight.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** The mask was tapped. */
    interface OnClickCallback {
        void onClick();
    }

    /** The host screen has been laid out: views can be highlighted now. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /** The mask was taken away. */
    interface OnRemoveCallback {
        void onRemove();
    }
}
