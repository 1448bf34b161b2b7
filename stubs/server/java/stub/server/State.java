// Stand-in backend (stubs/server): the state, tables of rows seeded from stubs/server/data.txt; reset() goes back to the seed.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

    /** One row: column name to value (Strings from the file; code may put any value). */
    public static final class Row extends LinkedHashMap<String, Object> {
        /** The value as a String, or null when absent. */
        public String s(String k) { Object v = get(k); return v == null ? null : v.toString(); }

        /** The value as a String, null when absent or empty. */
        public String sn(String k) { String v = s(k); return v == null || v.isEmpty() ? null : v; }

        public int i(String k) { try { return (int) Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }

        public double d(String k) { try { return Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }

        /** "1" or "true". */
        public boolean b(String k) { String v = s(k); return "1".equals(v) || "true".equals(v); }

        /** The value split by ","; empty when absent. */
        public List<String> list(String k) {
            String v = sn(k);
            return v == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(v.split(",")));
        }

        /** For a time written "+N"/"-N" (minutes from now): epoch millis. */
        public long time(String k) { return Server.state.seeded + 60000L * i(k); }

        /** Sets values: set("a", 1, "b", "x"). */
        public Row set(Object... kv) {
            for (int n = 0; n + 1 < kv.length; n += 2) put(kv[n].toString(), kv[n + 1] == null ? null : kv[n + 1].toString());
            return this;
        }
    }

    final Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data.txt")).toAbsolutePath();
    private final Map<String, List<Row>> tables = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> sms = new HashMap<>();
    /** When the seed was read: times "+N" count from here. */
    public long seeded;

    State() { reset(); }

    /** Reads the seed again: every table as in the data file, no SMS codes. */
    public synchronized void reset() {
        tables.clear();
        sms.clear();
        seeded = System.currentTimeMillis();
        try {
            String[] cols = null;
            List<Row> rows = null;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[")) {
                    int e = line.indexOf(']');
                    tables.put(line.substring(1, e).trim(), rows = new ArrayList<>());
                    cols = line.substring(e + 1).trim().split("\\|");
                    continue;
                }
                String[] v = line.split("\\|", -1);
                Row r = new Row();
                for (int n = 0; n < cols.length; n++) r.put(cols[n], n < v.length ? v[n].trim() : "");
                rows.add(r);
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + file + " (set -Dstub.data=...)", e);
        }
    }

    /** The rows of a table (live; an unknown table starts empty). */
    public List<Row> all(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    /** The rows whose column col equals String.valueOf(value). */
    public List<Row> where(String table, String col, Object value) {
        List<Row> out = new ArrayList<>();
        for (Row r : all(table)) if (String.valueOf(value).equals(r.s(col))) out.add(r);
        return out;
    }

    /** The first row whose column col equals value, or null. */
    public Row one(String table, String col, Object value) {
        List<Row> l = where(table, col, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** One more than the largest "id" of a table. */
    public int nextId(String table) {
        int max = 0;
        for (Row r : all(table)) max = Math.max(max, r.i("id"));
        return max + 1;
    }

    /** Appends a row made of column/value pairs; it gets the next "id" unless it names one. */
    public Row add(String table, Object... kv) {
        Row r = new Row().set("id", nextId(table)).set(kv);
        all(table).add(r);
        return r;
    }

    public boolean remove(String table, Row r) { return all(table).remove(r); }
}
