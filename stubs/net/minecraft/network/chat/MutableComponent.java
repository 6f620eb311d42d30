// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text with siblings and formatting.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    private static final Map<String, String> LANG = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    public final String literal;
    public final String key;
    public final Object[] args;
    public final List<Component> siblings = new ArrayList<>();
    /** The formatting applied through withStyle, in order. */
    public final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component other) {
        siblings.add(other);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate(key, args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** The en_us text for a key (the key itself when no loaded lang file has it), without arguments. */
    public static synchronized String lookup(String key) {
        if (!LANG.containsKey(key)) {
            List<String> namespaces = new ArrayList<>(Arrays.asList(key.split("\\.")));
            namespaces.add("minecraft");
            for (String ns : namespaces) if (LOADED.add(ns)) load(ns);
        }
        return LANG.getOrDefault(key, key);
    }

    private static void load(String ns) {
        try {
            ClassLoader cl = MutableComponent.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) LANG.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static String translate(String key, Object[] args) {
        String format = lookup(key);
        if (args.length == 0 && format.indexOf('%') < 0) return format;
        Matcher m = ARG.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(format, last, m.start());
            last = m.end();
            if ("%".equals(m.group(2))) {
                sb.append('%');
                continue;
            }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index past the arguments puts the text null here, while Minecraft's
            // TranslatableContents then shows the whole format string unformatted.
            Object a = i >= 0 && i < args.length ? args[i] : null;
            sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        sb.append(format.substring(last));
        return sb.toString();
    }
}
