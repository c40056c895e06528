/*
 * Holds two shared counts: the spacing of ads in lists and the unlock cost of one image.
 */
package lib.core.config.constants;

/**
 * 应用常量
 */
public final class AppConstants {

    /** Lists insert an ad slot after every AD_INTERVAL items of a page. */
    public static final int AD_INTERVAL = 6;

    /** Unlock credits one generated AI image costs. */
    public static final int UNLOCK_FACTOR = 1;

    private AppConstants() {
    }
}
