// Stand-in for the android-pickers library (unserved): only the members this app calls.
// How a wheel draws the lines around its chosen row.
package cn.addapp.pickers.common;

public class LineConfig {

    public enum DividerType {
        FILL,
        WRAP
    }

    private boolean visible = true;
    private boolean shadowVisible = false;
    private final int color = 0xFF83CDE6;
    private DividerType dividerType = DividerType.FILL;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public int getColor() {
        return color;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public DividerType getDividerType() {
        return dividerType;
    }
}
