// Stand-in for Minecraft's MutableComponent, not the real class: a literal or translated text with appended siblings.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MutableComponent implements Component {
    private static Map<String, String> lang;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public Style getStyle() { return style; }

    /**
     * Reads only the bundled en_us.json, once per process, whereas Minecraft's translations follow
     * the selected language and include the game's own keys.
     */
    static synchronized String translate(String key) {
        if (lang == null) {
            lang = new HashMap<>();
            var in = MutableComponent.class.getResourceAsStream("/assets/braletra/lang/en_us.json");
            if (in != null) {
                try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    lang.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                } catch (Exception ignored) {
                }
            }
        }
        return lang.getOrDefault(key, key);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (literal != null) {
            sb.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            try {
                // String.format also accepts specifiers such as %d or %.2f, while Minecraft's
                // translated text supports only %s, %1$s-style indexes and %%.
                sb.append(String.format(translate(key), shown));
            } catch (RuntimeException e) {
                sb.append(translate(key));
            }
        }
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }
}
