// Stand-in for Mixin's At: names an injection point (HEAD, RETURN, TAIL, NEW) and its target.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
	String value();

	String target() default "";
}
