/*
 * Declares a per-field binding that is read at runtime, hence RUNTIME retention and the FIELD
 * target. Every listener attribute defaults to empty, meaning that event stays unbound, so a field
 * needs only its id.
 */
package tsou.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A view field that ViewInjectUtil fills by id; each non-empty name binds that event to the
 * owner's method of that name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewInject {
	int id();

	String click() default "";

	String longClick() default "";

	String itemClick() default "";

	String itemLongClick() default "";

	String touch() default "";

	String checked() default "";

	Select select() default @Select(selected = "");
}
