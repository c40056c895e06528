/*
 * Envelope whose payload is one page of items with its index, size and total count, so paged
 * queries get ResponseHandler's code check too.
 */
package app.net.common;

import java.util.List;

public class PagedResponse<T> extends ApiResponse<PagedResponse.Page<T>>
{
    public static class Page<T>
    {
        private List<T> items;
        private int pageIndex;
        private int pageSize;
        private int totalNumber;

        public List<T> getItems()
        {
            return items;
        }

        public int getPageIndex()
        {
            return pageIndex;
        }

        public int getPageSize()
        {
            return pageSize;
        }

        public int getTotalNumber()
        {
            return totalNumber;
        }

        /**
         * Last once the page count reaches pageIndex: total 25 with size 10 gives 3 pages, so
         * index 3 is last and index 2 is not; a size of 0 gives false.
         */
        public boolean isLastPage()
        {
            return Math.ceil((float) totalNumber / pageSize) <= pageIndex;
        }
    }
}
