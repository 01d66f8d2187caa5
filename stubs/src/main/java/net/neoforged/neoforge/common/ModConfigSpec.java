// Stand-in for NeoForge's ModConfigSpec: commented values, read from and written to a TOML file as dotted
// keys; a value missing, unreadable or out of range in the file takes its default.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /**
     * Reads only single-line key = value entries, matches them by whole dotted key and strips
     * every double quote, while NeoForge parses the file as full TOML, where keys sit under
     * [section] tables.
     */
    public void load(Path file) {
        this.file = file;
        values.forEach(ConfigValue::reset);
        try {
            for (String line : Files.isRegularFile(file) ? Files.readAllLines(file) : List.<String>of()) {
                String[] entry = line.split("=", 2);
                if (line.startsWith("#") || entry.length < 2) continue;
                values.stream().filter(value -> value.path.equals(entry[0].trim())).forEach(value -> value.read(entry[1].trim().replace("\"", "")));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        save();
    }

    private synchronized void save() {
        StringBuilder text = new StringBuilder();
        for (ConfigValue<?> value : values) {
            Object shown = value.value instanceof Enum<?> || value.value instanceof String ? "\"" + value.value + "\"" : value.value;
            // Each value is written as a dotted key under a one-line comment, whereas NeoForge
            // writes nested [section] tables.
            text.append("# ").append(value.comment).append('\n').append(value.path).append(" = ").append(shown).append('\n');
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, text);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            value.path = path.isEmpty() ? name : String.join(".", path) + "." + name;
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }

        public ConfigValue<String> define(String name, String defaultValue) {
            return add(name, new ConfigValue<>(defaultValue, text -> text));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue, text -> switch (text) {
                case "true" -> true;
                case "false" -> false;
                default -> throw new IllegalArgumentException(text);
            }));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, text -> inRange(Integer.parseInt(text), min, max)));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, text -> inRange(Double.parseDouble(text), min, max)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(name, new EnumValue<>(defaultValue, text -> Enum.valueOf(defaultValue.getDeclaringClass(), text)));
        }

        private static <N extends Comparable<N>> N inRange(N number, N min, N max) {
            if (number.compareTo(min) < 0 || number.compareTo(max) > 0) throw new IllegalArgumentException(number + " out of range");
            return number;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        String path;
        String comment;
        private ModConfigSpec spec;
        private final T defaultValue;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(T defaultValue, Function<String, T> parser) {
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.value = defaultValue;
        }

        private void reset() {
            value = defaultValue;
        }

        private void read(String text) {
            try {
                value = parser.apply(text);
            } catch (IllegalArgumentException unreadable) {
                reset();
            }
        }

        public T get() {
            if (spec.file == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T newValue) {
            value = newValue;
        }

        public void save() {
            spec.save();
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue, Function<String, Boolean> parser) {
            super(defaultValue, parser);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Function<String, Integer> parser) {
            super(defaultValue, parser);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, Function<String, Double> parser) {
            super(defaultValue, parser);
        }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue, Function<String, E> parser) {
            super(defaultValue, parser);
        }
    }
}
