// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed values with defaults and ranges, read from /
// written to a simple TOML text; get() gives the default until a value is loaded or set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Loads "key = value" lines under [section.path] headers; missing or invalid entries keep their defaults. */
    public void loadToml(List<String> lines) {
        Map<String, String> raw = new HashMap<>();
        String section = "";
        for (String line : lines) {
            String l = line.trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            if (l.startsWith("[") && l.endsWith("]")) {
                section = l.substring(1, l.length() - 1).trim() + ".";
                continue;
            }
            int eq = l.indexOf('=');
            if (eq > 0) raw.put(section + l.substring(0, eq).trim(), l.substring(eq + 1).trim());
        }
        for (ConfigValue<?> v : values) {
            String s = raw.get(String.join(".", v.path));
            v.value = null;
            if (s != null) v.loadString(s);
        }
        loaded = true;
    }

    public String toToml() {
        StringBuilder sb = new StringBuilder();
        String section = "";
        List<ConfigValue<?>> ordered = new ArrayList<>();
        for (ConfigValue<?> v : values) if (v.path.size() == 1) ordered.add(v);
        for (ConfigValue<?> v : values) if (v.path.size() > 1) ordered.add(v);
        for (ConfigValue<?> v : ordered) {
            String sec = String.join(".", v.path.subList(0, v.path.size() - 1));
            if (!sec.equals(section)) {
                if (!sec.isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append('[').append(sec).append("]\n");
                section = sec;
            }
            for (String c : v.comment) sb.append("#").append(c).append('\n');
            // This always writes "min ~ max", whereas Forge writes "> min" or "< max" for int
            // ranges bounded by Integer.MAX_VALUE or Integer.MIN_VALUE.
            if (v instanceof IntValue i) sb.append("#Range: ").append(i.min).append(" ~ ").append(i.max).append('\n');
            if (v instanceof DoubleValue d) sb.append("#Range: ").append(d.min).append(" ~ ").append(d.max).append('\n');
            Object val = v.get();
            sb.append(v.path.get(v.path.size() - 1)).append(" = ")
                    .append(val instanceof String ? "\"" + val + "\"" : String.valueOf(val)).append('\n');
        }
        return sb.toString();
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComment = new ArrayList<>();

        public Builder comment(String... lines) {
            pendingComment.addAll(Arrays.asList(lines));
            return this;
        }

        public Builder translation(String key) {
            // The key is ignored here, while Forge attaches it to the next value defined.
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            // Any pending comment is dropped here, whereas Forge keeps it as the section's
            // comment.
            pendingComment = new ArrayList<>();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            // Forge rejects a count above the path depth before popping, but here it pops what it
            // can and then throws IndexOutOfBoundsException.
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V v) {
            v.path = new ArrayList<>(currentPath);
            v.path.addAll(Arrays.asList(name.split("\\.")));
            v.comment = pendingComment;
            pendingComment = new ArrayList<>();
            values.add(v);
            return v;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        List<String> comment;
        ForgeConfigSpec spec;
        final T defaultValue;
        T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return value != null ? value : defaultValue;
        }

        public void set(T v) {
            // Forge's set throws before the config is loaded, but this one never does, and a null
            // brings back the default.
            value = v;
        }

        @SuppressWarnings("unchecked")
        void loadString(String s) {
            Object d = defaultValue;
            try {
                if (d instanceof Boolean) value = s.equalsIgnoreCase("true") ? (T) Boolean.TRUE : s.equalsIgnoreCase("false") ? (T) Boolean.FALSE : null;
                else if (d instanceof Integer) value = (T) Integer.valueOf(s);
                else if (d instanceof Double) value = (T) Double.valueOf(s);
                // An out-of-range value gives the default here, while Forge clamps it: for range 1
                // ~ 10, "15" gives 10 there.
                if (!valid(value)) value = null;
            } catch (NumberFormatException e) {
                value = null;
            }
        }

        boolean valid(T v) {
            return v != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        final int min, max;

        IntValue(int def, int min, int max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Integer v) {
            return v != null && v >= min && v <= max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        final double min, max;

        DoubleValue(double def, double min, double max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Double v) {
            return v != null && v >= min && v <= max;
        }
    }
}
