// Stand-in for Minecraft's TagParser, not the real class: a small parser of SNBT text ({a:1b,b:"x",c:[I;1,2]}).
// Shorts are kept as ints; byte and long arrays are not supported.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern SUFFIXED = Pattern.compile("[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?[bslfd]", Pattern.CASE_INSENSITIVE);

    private final String s;
    private int pos;

    private TagParser(String s) { this.s = s; }

    /** Parses a compound in SNBT; throws IllegalArgumentException on bad input. */
    public static CompoundTag m_129359_(String text) {
        // Failures throw IllegalArgumentException here, whereas Minecraft's TagParser reports bad
        // input with CommandSyntaxException.
        TagParser p = new TagParser(text);
        p.skip();
        if (p.peek() != '{') throw p.error("Expected '{'");
        CompoundTag tag = p.compound();
        p.skip();
        if (p.pos < p.s.length()) throw p.error("Trailing data");
        return tag;
    }

    private IllegalArgumentException error(String msg) { return new IllegalArgumentException(msg + " at " + pos + ": " + s); }

    private void skip() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

    private char peek() { return pos < s.length() ? s.charAt(pos) : '\0'; }

    private void expect(char c) {
        skip();
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private Tag value() {
        skip();
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.m_129297_(quoted());
        return token(unquoted());
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skip();
        if (peek() == '}') { pos++; return tag; }
        while (true) {
            skip();
            String key = peek() == '"' || peek() == '\'' ? quoted() : unquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, value());
            skip();
            if (peek() == ',') { pos++; continue; }
            expect('}');
            return tag;
        }
    }

    private Tag list() {
        expect('[');
        skip();
        if (s.startsWith("I;", pos)) {
            pos += 2;
            List<Integer> ints = new ArrayList<>();
            skip();
            while (peek() != ']') {
                skip();
                String t = unquoted();
                if (!INT.matcher(t).matches()) throw error("Expected int");
                ints.add(Integer.parseInt(t));
                skip();
                if (peek() != ',') break;
                pos++;
            }
            expect(']');
            return new ValueTag((byte) 11, ints.stream().mapToInt(Integer::intValue).toArray());
        }
        if (s.startsWith("B;", pos) || s.startsWith("L;", pos)) throw error("Byte and long arrays are not supported");
        ListTag list = new ListTag();
        if (peek() == ']') { pos++; return list; }
        while (true) {
            Tag t = value();
            if (!list.isEmpty() && list.get(0).m_7060_() != t.m_7060_()) throw error("Mixed list types");
            list.add(t);
            skip();
            if (peek() == ',') { pos++; continue; }
            expect(']');
            return list;
        }
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            // Any escaped character is kept as written, while Minecraft's parser, through
            // brigadier's StringReader, accepts only an escaped backslash or the quote in use.
            if (c == '\\' && pos < s.length()) b.append(s.charAt(pos++));
            else if (c == q) return b.toString();
            else b.append(c);
        }
        throw error("Unterminated string");
    }

    private String unquoted() {
        int start = pos;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            // Character.isLetterOrDigit also takes non-ASCII letters and digits, which Minecraft's
            // parser stops at, since it allows only ASCII letters and digits with _ - . +.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+') pos++;
            else break;
        }
        return s.substring(start, pos);
    }

    private Tag token(String t) {
        if (t.isEmpty()) throw error("Expected value");
        if (t.equals("true") || t.equals("false")) return new ValueTag((byte) 1, (byte) (t.equals("true") ? 1 : 0));
        try {
            if (INT.matcher(t).matches()) return new ValueTag((byte) 3, Integer.parseInt(t));
            if (SUFFIXED.matcher(t).matches()) {
                String n = t.substring(0, t.length() - 1);
                switch (Character.toLowerCase(t.charAt(t.length() - 1))) {
                    case 'b': return new ValueTag((byte) 1, Byte.parseByte(n));
                    case 's': return new ValueTag((byte) 3, (int) Short.parseShort(n));
                    case 'l': return new ValueTag((byte) 4, Long.parseLong(n));
                    case 'f': return new ValueTag((byte) 5, Float.parseFloat(n));
                    default: return new ValueTag((byte) 6, Double.parseDouble(n));
                }
            }
            if (DOUBLE.matcher(t).matches()) return new ValueTag((byte) 6, Double.parseDouble(t));
        } catch (NumberFormatException e) {
            // out of range: kept as a string
        }
        return StringTag.m_129297_(t);
    }
}
