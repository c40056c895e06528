package common.app.core.widget.pager;

/**
 * 整页滑动列表的翻页回调
 */
public interface PageChangeListener {

    /**
     * 一页滑出屏幕
     *
     * @param isNext   是否向下一页滑动时滑出
     * @param position 滑出页的位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 第一页出现
     */
    void onPageInit();

    /**
     * 滑动停在一页上
     *
     * @param position 该页的位置
     * @param isBottom 是否是最后一页
     */
    void onPageSelected(int position, boolean isBottom);
}
