// Stand-in for Minecraft's InteractionResultHolder: whether a use was handled, and the stack left in hand.
package net.minecraft.world;

public record InteractionResultHolder<T>(boolean handled, T getObject) {
    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(false, object);
    }

    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, object);
    }
}
