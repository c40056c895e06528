/*
 * Holds one page of results of any element type T, together with the current page number and the
 * total page count.
 */
package wallpaper.model;

import java.util.List;

/**分页数据
 */
public class PageResult<T> {
    private Integer curPage;
    /**
     * Public, and also reachable through getResources and setResources. curPage and totalPage are
     * boxed and read null until set.
     */
    public List<T> resources;
    private Integer totalPage;

    public Integer getCurPage() {
        return curPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setCurPage(Integer curPage) {
        this.curPage = curPage;
    }

    public void setResources(List<T> resources) {
        this.resources = resources;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getResources() {
        return resources;
    }
}
