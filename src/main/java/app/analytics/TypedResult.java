/*
 * Immutable pair of a type and a return code, both fixed at construction. RESULT_CANCEL (5) and
 * RESULT_FAIL (2009) are predefined return-code values that getRetCode can be compared against.
 */
package app.analytics;

public class TypedResult {
    public static final int RESULT_CANCEL = 5;
    public static final int RESULT_FAIL = 2009;

    private final int type;
    private final int retCode;

    public TypedResult(int type, int retCode) {
        this.type = type;
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getType() {
        return type;
    }
}
