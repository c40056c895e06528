/*
 * Pairs a boxed Integer with a checked flag. The constructor sets both, and either can be changed
 * later through its setter.
 */
package wallpaper.model;

public class SelectableNumber {
    private Integer num;
    private boolean checked;

    public SelectableNumber(Integer num, boolean checked) {
        this.num = num;
        this.checked = checked;
    }

    public Integer getNum() {
        return num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
