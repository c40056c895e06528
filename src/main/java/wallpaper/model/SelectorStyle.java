/*
 * Pairs a size label with two int resource ids and a checked flag. All four are set in the
 * constructor and can be changed afterwards.
 */
package wallpaper.model;

public class SelectorStyle {
    private String size;
    private boolean checked;
    private int normalResId;
    private int checkedResId;

    /**
     * Both resource ids are ints, so passing them in the wrong order still compiles. normalResId
     * comes before checkedResId.
     */
    public SelectorStyle(String size, int normalResId, int checkedResId, boolean checked) {
        this.size = size;
        this.normalResId = normalResId;
        this.checkedResId = checkedResId;
        this.checked = checked;
    }

    public int getCheckedResId() {
        return checkedResId;
    }

    public int getNormalResId() {
        return normalResId;
    }

    public String getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCheckedResId(int checkedResId) {
        this.checkedResId = checkedResId;
    }

    public void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
