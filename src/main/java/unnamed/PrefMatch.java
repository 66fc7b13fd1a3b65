/*
 * Runtime-visible type annotation that names a NameMatchStrategy, using exact name equality when
 * none is given.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PrefMatch {

    NameMatchStrategy matchStrategy() default NameMatchStrategy.EQUALS;

}
