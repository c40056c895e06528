/*
 * Method annotation holding a string array, kept at runtime. Value has no default, so every use
 * must supply it.
 */
package app.trace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Requires {
    String[] value();
}
