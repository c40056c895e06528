/*
 * Holds a sort item's name, sort value and sort id. Equality and hashing are based on the name
 * only.
 */
package wallpaper.model;

import androidx.annotation.Nullable;

import java.util.Objects;

public class SortItem {
    /**
     * sort is not set by the constructor, so it stays 0 until setSort is called.
     */
    private int sort;
    private String name;
    private int sortId;

    public SortItem(String name, int sortId) {
        this.name = name;
        this.sortId = sortId;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getSortId() {
        return sortId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Compares names by content and ignores sort and sortId: two items with the same name and
     * sortIds 1 and 2 are equal. A null argument gives false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj != null) {
            SortItem si = (SortItem) obj;
            return name.contentEquals(si.name);
        }
        return false;
    }

    /** From the name alone, as equals. */
    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
