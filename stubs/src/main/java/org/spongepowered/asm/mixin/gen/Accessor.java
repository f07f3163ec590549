// Stand-in for Mixin's Accessor: an interface method woven into a getter or setter of a target field.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Accessor {
	String value() default "";
}
