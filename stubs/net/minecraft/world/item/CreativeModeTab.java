// Stand-in for Minecraft's CreativeModeTab, not the real class: a creative tab, built from a title, an icon and a
// generator of its items, none of which is kept (there is no creative inventory here).
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private CreativeModeTab() {}

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        public Builder m_257941_(Component title) { return this; }

        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }

        public Builder m_257501_(DisplayItemsGenerator generator) { return this; }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(); }
    }

    public static class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item.m_5456_())); }
    }
}
