/*
 * Declares no members, and being final, it cannot be subclassed.
 */
package wallpaper.model;

public final class Constants {
}
