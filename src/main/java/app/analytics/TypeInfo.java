/*
 * Mutable holder of an integer type that reads as 0 until setType is called. TYPE_SHOW_SKIN is one
 * predefined value, 803.
 */
package app.analytics;

public class TypeInfo {
    public static final int TYPE_SHOW_SKIN = 803;

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
