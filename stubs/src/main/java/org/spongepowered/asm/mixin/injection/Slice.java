// Stand-in for Mixin's Slice: the slice type MixinExtras' annotations name (slices are not supported).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Slice {
}
