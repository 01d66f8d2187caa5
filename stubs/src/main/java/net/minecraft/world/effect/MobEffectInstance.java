// Stand-in for Minecraft's MobEffectInstance: an effect on an entity, whose icon may show on the HUD.
package net.minecraft.world.effect;

public record MobEffectInstance(boolean showIcon) {
}
