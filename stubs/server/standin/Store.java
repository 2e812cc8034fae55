// Stand-in for the trader's server, written for running and testing the app (not the real server).
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory tables: each table is a list of rows, each row a map from column name to string
 * value. Seeded from the data file, whose format is: sections "[table]", then one header line of
 * '|'-separated column names, then one '|'-separated line per row; blank lines and lines starting
 * with '#' are skipped. Not thread-safe: the server holds its lock around every use.
 */
final class Store {
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    static Store load(Path file) throws IOException {
        Store s = new Store();
        List<String> table = null;
        String[] cols = null;
        String name = null;
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                name = t.substring(1, t.length() - 1).strip();
                s.t(name);
                cols = null;
                continue;
            }
            if (name == null) throw new IOException(file + ":" + n + ": row outside a [section]");
            String[] f = t.split("\\|", -1);
            if (cols == null) {
                cols = f;
                for (int i = 0; i < cols.length; i++) cols[i] = cols[i].strip();
                continue;
            }
            if (f.length > cols.length) throw new IOException(file + ":" + n + ": more fields than columns");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) row.put(cols[i], i < f.length ? f[i].strip() : "");
            s.t(name).add(row);
        }
        return s;
    }

    /** The live rows of a table (created empty when unknown). */
    List<Map<String, String>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The live rows whose column equals the value. */
    List<Map<String, String>> where(String table, String col, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : t(table)) if (r.getOrDefault(col, "").equals(value)) out.add(r);
        return out;
    }

    /** The first live row whose column equals the value, or null. */
    Map<String, String> find(String table, String col, String value) {
        List<Map<String, String>> rows = where(table, col, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric value of the column. */
    String nextId(String table, String col) {
        long max = 0;
        for (Map<String, String> r : t(table)) {
            try { max = Math.max(max, Long.parseLong(r.get(col))); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    /** A deep copy of a table, for tests. */
    List<Map<String, String>> copy(String table) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) out.add(new LinkedHashMap<>(r));
        return out;
    }
}
