/*
 * Mutable data for one feed entry, such as its ids, URLs, labels, title, counts and publish time,
 * with the author held as a nested Author object. Values are set and read field by field, with no
 * validation or derived state.
 */
package wallpaper.model;

public class FeedItem {
    private int aid;
    private String arcUrl;
    /**
     * click is a boxed Integer, so it can be null when absent, while the other numeric fields fall
     * back to 0.
     */
    private Integer click;
    /**
     * itemType, showType and the String type are three separate fields. Setting one never changes
     * the others.
     */
    private int itemType;
    private String label;
    private String litePic;
    /**
     * pubdateAt is an int, so it cannot hold any value above Integer.MAX_VALUE.
     */
    private int pubdateAt;
    private String type;
    private int showType;
    private String title;
    private int totalCt;
    /**
     * May be null when no author was set, so a caller reading getUser().getNickName() must check
     * first.
     */
    private Author user;
    private String webviewUrl;

    public int getAid() {
        return aid;
    }

    public String getArcUrl() {
        return arcUrl;
    }

    public Integer getClick() {
        return click;
    }

    public int getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    public String getLitePic() {
        return litePic;
    }

    public int getPubdateAt() {
        return pubdateAt;
    }

    public String getType() {
        return type;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCt() {
        return totalCt;
    }

    public Author getUser() {
        return user;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setArcUrl(String arcUrl) {
        this.arcUrl = arcUrl;
    }

    public void setClick(Integer click) {
        this.click = click;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLitePic(String litePic) {
        this.litePic = litePic;
    }

    public void setPubdateAt(int pubdateAt) {
        this.pubdateAt = pubdateAt;
    }


    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCt(int totalCt) {
        this.totalCt = totalCt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(Author user) {
        this.user = user;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    /**
     * Static nested, so an Author can be created without a surrounding FeedItem. It holds the
     * avatar URL, the nickname and an int uid.
     */
    public static class Author {
        private String avatarUrl;
        private String nickName;
        private int uid;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
