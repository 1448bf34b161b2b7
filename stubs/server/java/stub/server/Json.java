// Stand-in backend (stubs/server): a tiny JSON writer (Map, Iterable, array, String, Number, Boolean, null).
package stub.server;

import java.lang.reflect.Array;
import java.util.Map;

public final class Json {
    public static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    static void write(Object o, StringBuilder b) {
        if (o == null) b.append("null");
        else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                str(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Iterable || o.getClass().isArray()) {
            b.append('[');
            String sep = "";
            if (o instanceof Iterable) for (Object v : (Iterable<?>) o) { b.append(sep); write(v, b); sep = ","; }
            else for (int i = 0; i < Array.getLength(o); i++) { b.append(sep); write(Array.get(o, i), b); sep = ","; }
            b.append(']');
        } else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(o));
        } else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else str(o.toString(), b);
    }

    static void str(String s, StringBuilder b) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
