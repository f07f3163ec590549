// Stand-in for Mixin's Invoker: an interface method woven into a call of a target method.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Invoker {
	String value() default "";
}
