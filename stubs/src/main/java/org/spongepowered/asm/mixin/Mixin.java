// Stand-in for Mixin's Mixin: marks a mixin class or interface and names its target classes.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Mixin {
	Class<?>[] value() default {};

	String[] targets() default {};

	boolean remap() default true;

	int priority() default 1000;
}
