/*
 * Annotation for methods and constructors that carries a tag string, which defaults to DebugLog
 * when omitted. Runtime retention lets reflection read it while the app runs.
 */
package app.trace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface LogTag {
    String value() default "DebugLog";
}
