// Stand-in back-end server: a minimal JSON reader/writer (maps, lists, strings, numbers, booleans, null).
package stubserver;

import java.util.*;

final class Json {
    private final String s;
    private int i;

    private Json(String s) { this.s = s; }

    static Object parse(String s) {
        // A null or blank text gives an empty map here, whereas standard JSON treats empty input
        // as invalid.
        if (s == null || s.isBlank()) return new LinkedHashMap<String, Object>();
        Json j = new Json(s);
        Object v = j.val();
        if (j.ws() != 0) throw j.err();
        return v;
    }

    private char ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i < s.length() ? s.charAt(i) : 0;
    }

    private Object val() {
        char c = ws();
        if (c == '{') {
            i++;
            Map<String, Object> m = new LinkedHashMap<>();
            if (ws() == '}') { i++; return m; }
            do {
                ws();
                String k = str();
                if (ws() != ':') throw err();
                i++;
                m.put(k, val());
            } while (sep('}'));
            return m;
        }
        if (c == '[') {
            i++;
            List<Object> l = new ArrayList<>();
            if (ws() == ']') { i++; return l; }
            do l.add(val()); while (sep(']'));
            return l;
        }
        if (c == '"') return str();
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        // Numbers are read more loosely than standard JSON allows: any run of signs, digits, dots
        // and e/E is taken, so "007" gives the long 7 and "+5" gives the double 5.0.
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(st, i);
        if (n.isEmpty()) throw err();
        return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    private boolean sep(char end) {
        char c = ws();
        i++;
        if (c == ',') return true;
        if (c == end) return false;
        throw err();
    }

    private String str() {
        if (i >= s.length() || s.charAt(i) != '"') throw err();
        i++;
        StringBuilder b = new StringBuilder();
        while (true) {
            if (i >= s.length()) throw err();
            char c = s.charAt(i++);
            if (c == '"') return b.toString();
            if (c != '\\') { b.append(c); continue; }
            c = s.charAt(i++);
            switch (c) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                // An unknown escape such as \q yields the bare character, where standard JSON
                // rejects it.
                default: b.append(c);
            }
        }
    }

    private IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at " + i); }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object v : (Collection<?>) o) { b.append(sep); write(b, v); sep = ","; }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else quote(b, o.toString());
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
