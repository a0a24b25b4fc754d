/*
 * Runtime field annotation that names the target's methods for item selected and nothing selected;
 * noSelected defaults to empty.
 */
package tsou.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Select {
	String selected();

	String noSelected() default "";
}
