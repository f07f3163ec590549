// Stand-in for Mixin's Inject: a handler called at a point of the target method (HEAD, RETURN, TAIL).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Inject {
	String[] method();

	At[] at();

	boolean cancellable() default false;

	int require() default -1;
}
