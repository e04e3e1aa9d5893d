// Stand-in for Forge's ForgeConfigSpec, not the real class: values start at their defaults and `set` changes them;
// no TOML file is read or written.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    private ForgeConfigSpec() {}

    public static class Builder {
        /**
         * Comments and section names are ignored here, while Forge's builder writes them into the
         * config file.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) { return this; }

        public Builder pop() { return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue, min, max);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue, min, max);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        /**
         * Gives the default at once, while Forge's get throws until the config file has loaded.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Double value) { super.set(Math.max(min, Math.min(max, value))); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) { super.set(Math.max(min, Math.min(max, value))); }
    }
}
