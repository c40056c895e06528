/*
 * Empty class with no fields, constructors or methods; it carries no state or behavior.
 */
package app.analytics;

public class Spare {
}
