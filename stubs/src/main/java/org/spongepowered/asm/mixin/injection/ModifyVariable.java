// Stand-in for Mixin's ModifyVariable: a handler that replaces a target method argument at HEAD.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ModifyVariable {
	String[] method();

	At at();

	boolean argsOnly() default false;

	int require() default -1;
}
