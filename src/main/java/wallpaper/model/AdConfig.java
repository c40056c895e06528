/*
 * Holds ad settings as mutable boxed fields, read and written only through plain getters and
 * setters: on/off flags for several ad kinds, two ad intervals and an unlock interval. Every field
 * is a Boolean or Integer, so a field that was never set reads as null, not as false or 0.
 */
package wallpaper.model;

public class AdConfig {
    private Integer nativeHAdInterval;

    /**
     * Returns null when unset. Unboxing that null into an int throws NullPointerException, so
     * check it before any arithmetic.
     */
    public Integer getNativeHAdInterval() {
        return nativeHAdInterval;
    }

    public Boolean getInterstitialEnable() {
        return interstitialEnable;
    }

    public Boolean getJdEnable() {
        return jdEnable;
    }

    public Boolean getNativeHEnable() {
        return nativeHEnable;
    }

    public Integer getNativeVAdInterval() {
        return nativeVAdInterval;
    }

    public Boolean getNativeVEnable() {
        return nativeVEnable;
    }

    public Boolean getRewardVideoEnable() {
        return rewardVideoEnable;
    }

    public Boolean getSplashEnable() {
        return splashEnable;
    }

    public void setInterstitialEnable(Boolean interstitialEnable) {
        this.interstitialEnable = interstitialEnable;
    }

    public void setJdEnable(Boolean jdEnable) {
        this.jdEnable = jdEnable;
    }

    public void setNativeHAdInterval(Integer nativeHAdInterval) {
        this.nativeHAdInterval = nativeHAdInterval;
    }

    public void setNativeHEnable(Boolean nativeHEnable) {
        this.nativeHEnable = nativeHEnable;
    }

    public void setNativeVAdInterval(Integer nativeVAdInterval) {
        this.nativeVAdInterval = nativeVAdInterval;
    }

    public void setNativeVEnable(Boolean nativeVEnable) {
        this.nativeVEnable = nativeVEnable;
    }

    public void setRewardVideoEnable(Boolean rewardVideoEnable) {
        this.rewardVideoEnable = rewardVideoEnable;
    }

    public void setSplashEnable(Boolean splashEnable) {
        this.splashEnable = splashEnable;
    }

    /**
     * These fields are declared after the accessors that use them. Java resolves fields across the
     * whole class body, so the order does not matter.
     */
    private Boolean nativeHEnable;
    private Boolean nativeVEnable;
    private Integer nativeVAdInterval;
    private Boolean splashEnable;
    private Boolean rewardVideoEnable;
    private Boolean interstitialEnable;
    private Boolean jdEnable;

    /**
     * Unlike the other fields, this one is public, so it can be changed directly as well as
     * through setUnlockCreationInterval.
     */
    public Integer unlockCreationInterval;

    public Integer getUnlockCreationInterval() {
        return unlockCreationInterval;
    }

    public void setUnlockCreationInterval(Integer unlockCreationInterval) {
        this.unlockCreationInterval = unlockCreationInterval;
    }
}
