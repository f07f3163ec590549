// Stand-in for Mixin's Pseudo: marks a mixin whose targets may be absent (an absent class is simply never woven).
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Pseudo {
}
