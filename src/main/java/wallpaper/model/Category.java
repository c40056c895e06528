/*
 * Groups a named category with its sort id and its list of SubCateListBean entries, and orders
 * categories by that id.
 */
package wallpaper.model;

import com.sytenia.metawp.http.response.SubCateListBean;

import java.util.List;

public class Category implements Comparable<Category> {
    private String name;
    private int sortId;
    private List<SubCateListBean> subCateList;

    public Category(int sortId, String name, List<SubCateListBean> subCateList) {
        this.sortId = sortId;
        this.name = name;
        this.subCateList = subCateList;
    }

    public Category() {
    }

    /**
     * Compares the other object's sortId to this one's, which gives descending order: sortIds 1,
     * 3, 2 sort to 3, 2, 1. Integer.compare avoids the overflow that a subtraction could hit.
     */
    @Override
    public int compareTo(Category c) {
        return Integer.compare(c.sortId, sortId);
    }

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }

    public List<SubCateListBean> getSubCateList() {
        return subCateList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setSubCateList(List<SubCateListBean> subCateList) {
        this.subCateList = subCateList;
    }
}
