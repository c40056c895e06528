/*
 * Mutable profile with an id, name, sex, avatar, two tokens and a uid, all stored as Strings.
 */
package wallpaper.model;

public class UserProfile {
    private String avatar;
    private String id;
    private String name;
    /**
     * sex is a free String, and no set of allowed values is enforced here.
     */
    private String sex;
    private String uid;
    private String weChatToken;
    private String zsToken;

    /**
     * Parameter order differs from field order: id, name, sex, avatar, weChatToken, zsToken, uid.
     * Since all seven are Strings, passing them in another order compiles but stores values in the
     * wrong fields.
     */
    public UserProfile(String id, String name, String sex, String avatar, String weChatToken, String zsToken, String uid) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.avatar = avatar;
        this.weChatToken = weChatToken;
        this.zsToken = zsToken;
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public String getWeChatToken() {
        return weChatToken;
    }

    public String getZsToken() {
        return zsToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeChatToken(String weChatToken) {
        this.weChatToken = weChatToken;
    }

    public void setZsToken(String zsToken) {
        this.zsToken = zsToken;
    }
}
