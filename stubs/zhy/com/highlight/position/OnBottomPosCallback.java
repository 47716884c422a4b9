// Stand-in for the HighLight guide library (unserved): only the members this app calls.
// Places the guide below the highlighted view, `offset` pixels lower; aligned with the view's left
// edge when the view is in the left half of the screen, with its right edge otherwise.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback implements HighLight.OnPosCallback {

    private final float offset;

    public OnBottomPosCallback() {
        this(0);
    }

    public OnBottomPosCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        float width = rectF.right + rightMargin;
        if (rectF.centerX() > width / 2) {
            marginInfo.rightMargin = rightMargin;
        } else {
            marginInfo.leftMargin = rectF.left;
        }
        marginInfo.topMargin = rectF.bottom + offset;
    }
}
