/*
 * A final class with an empty body, so it has no state and cannot be subclassed.
 */
package wallpaper.model;

public final class Sentinel {
}
