/*
 * Describes one theme entry by id, name, style and thumbnail, plus a checked flag that can be
 * toggled independently of the other fields.
 */
package wallpaper.model;

public class ThemeItem {
    /**
     * A primitive boolean, so it starts false. id is a boxed Integer and reads null until set.
     */
    private boolean checked;
    private Integer id;
    private String name;
    private String style;
    private String thumbnail;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
