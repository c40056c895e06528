/*
 * Mutable membership record: vip value, credits, their expiry times, creation and update times, an
 * id and a union id. Every field is boxed, so any value that was never set reads null.
 */
package wallpaper.model;

public class VipInfo {
    /**
     * The four time values are Longs with no unit stated here. This class never compares or checks
     * them against each other.
     */
    private Long createdAt;
    private Integer credits;
    private Long creditsExpiresAt;
    private Integer id;
    private String unionId;
    private Long updatedAt;
    /**
     * vip is an Integer, not a Boolean, so it holds whatever number was set.
     */
    private Integer vip;
    private Long vipExpiresAt;

    public Long getCreatedAt() {
        return createdAt;
    }

    public Integer getCredits() {
        return credits;
    }

    public Long getCreditsExpiresAt() {
        return creditsExpiresAt;
    }

    public Integer getId() {
        return id;
    }

    public String getUnionId() {
        return unionId;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public Integer getVip() {
        return vip;
    }

    public Long getVipExpiresAt() {
        return vipExpiresAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public void setCreditsExpiresAt(Long creditsExpiresAt) {
        this.creditsExpiresAt = creditsExpiresAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setVipExpiresAt(Long vipExpiresAt) {
        this.vipExpiresAt = vipExpiresAt;
    }
}
