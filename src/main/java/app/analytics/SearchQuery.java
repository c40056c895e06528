/*
 * Holds one final search keyword, set at construction and returned unchanged by getKeyword.
 */
package app.analytics;

public class SearchQuery {
    private final String keyword;

    public SearchQuery(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
