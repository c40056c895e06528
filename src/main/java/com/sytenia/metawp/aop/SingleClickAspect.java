/*
 * Shared debounce state for click handlers. Callers fetch the single instance and read and write
 * its two fields only through the static accessor pairs below, which take the instance as their
 * first argument. Both fields are 0 until a caller writes them.
 */
package com.sytenia.metawp.aop;

/**
 * 防重复点击切面：记录最近一次放行的点击时间和 View id。
 * 切面逻辑已经织入到调用方（MineFragment、CreationFragment 的 k1/onClick）里，
 * 调用方只通过 aspectOf() 取到这唯一的实例，再用 ajc$inlineAccessField 访问器读写这两个字段。
 */
public class SingleClickAspect {

    /**
     * Created when the class loads, so aspectOf never returns null.
     */
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** Time (ms) of the last click that was let through. */
    private long mLastTime;
    /** View id of the last click that was let through. */
    private int mLastId;

    /**
     * The one instance shared by every woven click handler, so they debounce against each other.
     */
    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Getter and setter for mLastTime. The instance is passed in explicitly rather than taken as
     * this.
     */
    public static long ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long lastTime) {
        aspect.mLastTime = lastTime;
    }

    /**
     * The same getter and setter pair for mLastId.
     */
    public static int ajc$inlineAccessFieldGet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(SingleClickAspect aspect) {
        return aspect.mLastId;
    }

    public static void ajc$inlineAccessFieldSet$com_sytenia_metawp_aop_SingleClickAspect$com_sytenia_metawp_aop_SingleClickAspect$mLastId(SingleClickAspect aspect, int lastId) {
        aspect.mLastId = lastId;
    }
}
