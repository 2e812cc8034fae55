// Stand-in for the trader's server, written for running and testing the app (not the real server).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The work behind each /APIs/Name/ call, done on the tables of a Store. Every answer is a list of
 * rows, each carrying "Status":"True"; nothing found or bad input gives [{"Status":"False"}].
 * Amounts are sent as plain numbers with two decimals ("1250.00"). Not thread-safe: the server
 * holds its lock around every call.
 */
final class Api {
    private static final String[] PROFILE = {"name", "email", "mobile", "gender", "dob", "pannumber", "tinnumber",
            "housenumber", "street", "city", "country", "state", "image", "pincode"};
    private static final String[] EDITABLE = {"name", "email", "mobile", "street", "city", "state", "country",
            "image", "pincode", "housenumber"};
    private static final String[] LISTED = {"customer_id", "name", "email", "mobile", "housenumber", "street",
            "city", "state", "country", "tinnumber", "image"};

    private final Store s;

    Api(Store s) { this.s = s; }

    /** The answer of the named call, or null when there is no such call. */
    List<Map<String, Object>> call(String name, Map<String, String> p) {
        try {
            return switch (name) {
                case "Login" -> login(p);
                case "VerifyUser" -> verifyUser(p);
                case "Password_Update" -> passwordUpdate(p);
                case "VerifyPassword" -> verifyPassword(p);
                case "CustProfile" -> custProfile(p);
                case "EditCustProfile" -> editCustProfile(p);
                case "GetDelearList" -> dealerList(p);
                case "UpdateProfileImg" -> updateProfileImg(p);
                case "Brand" -> list(s.t("brands"), "id", "brand");
                case "Quality" -> list(s.t("qualities"), "id", "qualityname");
                case "Unit" -> list(s.t("units"), "id", "Unit_name");
                case "Thickness" -> list(s.where("thicknesses", "brand_id", v(p, "Brandid")), "id", "thikness_name");
                case "Size" -> list(s.where("sizes", "unit_id", v(p, "Unitid")), "id", "Size_name");
                case "OrderList" -> orderList(p);
                case "CreateORequest" -> createOrders(p);
                case "GetInventoryStock" -> stock(p);
                case "SalesReceipt" -> salesReceipt(p);
                case "GetSaleRegister" -> register(p, true);
                case "GetPurchaseRegister" -> register(p, false);
                case "DealerSearch" -> search(p, "dealers", "name", "name", "customer_id");
                case "CompanySearch" -> search(p, "companies", "company_name", "company_name", "company_id");
                case "BillSearch" -> search(p, "bills", "bill_no", "bill_no");
                case "CreDebBalance" -> balance(p);
                case "TransactionDetails" -> transactionDetails(p);
                case "GetSaleIncome" -> allLedgers(true);
                case "GetPurchaseTransaction" -> allLedgers(false);
                case "GetExpence" -> expenses(p);
                case "SaveBillImage" -> saveBillImage(p);
                case "GetRemind" -> list(s.t("reminders"), "date", "Title", "Message");
                case "GetRemindCount" -> List.of(row("count", s.t("reminders").size()));
                default -> null;
            };
        } catch (RuntimeException e) { // unparsable dates, numbers or encodings: bad input
            return no();
        }
    }

    // ---- users and dealers ----

    private List<Map<String, Object>> login(Map<String, String> p) {
        Map<String, String> u = user(v(p, "username"), false);
        if (u == null || !u.get("password").equals(v(p, "password"))) return no();
        Map<String, String> w = view(u);
        return List.of(row("id", u.get("id"), "UType", u.get("utype"), "name", w.get("name"), "email", w.get("email"),
                "mobile", w.get("mobile"), "image", w.get("image")));
    }

    private List<Map<String, Object>> verifyUser(Map<String, String> p) {
        Map<String, String> u = user(v(p, "username"), false);
        if (u == null) return no();
        Map<String, String> w = view(u);
        return answer(!w.get("dob").isEmpty() && date(w.get("dob")).equals(date(v(p, "dob")))
                && w.get("mobile").equals(v(p, "phone")));
    }

    private List<Map<String, Object>> passwordUpdate(Map<String, String> p) {
        Map<String, String> u = user(v(p, "username"), true);
        if (u == null || v(p, "password").isEmpty()) return no();
        u.put("password", v(p, "password"));
        return ok();
    }

    private List<Map<String, Object>> verifyPassword(Map<String, String> p) {
        Map<String, String> u = user(v(p, "username"), true);
        return answer(u != null && u.get("password").equals(v(p, "password")));
    }

    /** The user with that user name (any case), or with that id when byId. */
    private Map<String, String> user(String key, boolean byId) {
        if (key.isEmpty()) return null;
        for (Map<String, String> u : s.t("users")) if (u.get("username").equalsIgnoreCase(key)) return u;
        return byId ? s.find("users", "id", key) : null;
    }

    /** A user with a dealer's name, email, mobile, dob and image taken from its dealer record. */
    private Map<String, String> view(Map<String, String> u) {
        Map<String, String> w = new LinkedHashMap<>(u);
        Map<String, String> d = "Dealer".equals(u.get("utype")) ? s.find("dealers", "customer_id", u.get("id")) : null;
        if (d != null) for (String k : new String[]{"name", "email", "mobile", "dob", "image"}) w.put(k, d.get(k));
        return w;
    }

    private List<Map<String, Object>> custProfile(Map<String, String> p) {
        Map<String, String> d = s.find("dealers", "customer_id", v(p, "custid"));
        return d == null ? no() : List.of(pick(d, PROFILE));
    }

    private List<Map<String, Object>> editCustProfile(Map<String, String> p) {
        Map<String, String> d = s.find("dealers", "customer_id", v(p, "custid"));
        if (d == null || (p.containsKey("name") && v(p, "name").isEmpty())) return no();
        for (String k : EDITABLE) if (p.containsKey(k)) d.put(k, v(p, k));
        return ok();
    }

    private List<Map<String, Object>> dealerList(Map<String, String> p) {
        String id = v(p, "custid");
        return list(id.isEmpty() ? s.t("dealers") : s.where("dealers", "customer_id", id), LISTED);
    }

    private List<Map<String, Object>> updateProfileImg(Map<String, String> p) {
        String id = v(p, "Userid"), img = v(p, "ImagePath");
        Map<String, String> r = s.find("dealers", "customer_id", id);
        if (r == null) r = s.find("users", "id", id);
        if (r == null || img.isEmpty()) return no();
        r.put("image", img);
        return ok();
    }

    // ---- products, stock and orders ----

    private List<Map<String, Object>> orderList(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> o : s.where("orders", "customer_id", v(p, "custid"))) {
            Map<String, Object> r = pick(o, "order_id", "dateTime", "OrderType", "quantity", "remark");
            names(r, o);
            r.put("quality_measure_name", name("qualities", o.get("quality_id"), "qualityname"));
            out.add(r);
        }
        return answer(out);
    }

    private List<Map<String, Object>> createOrders(Map<String, String> p) {
        String cust = v(p, "custid");
        String[] keys = {"brandids", "thicknessid", "quantitymeasure", "unitid", "sizeid", "quantity", "remark"};
        String[][] l = new String[keys.length][];
        for (int i = 0; i < keys.length; i++) {
            String x = v(p, keys[i]);
            if (!x.startsWith("(") || !x.endsWith(")") || x.length() < 2) return no();
            l[i] = x.substring(1, x.length() - 1).split(",", -1);
            if (l[i].length != l[0].length) return no();
        }
        if (s.find("dealers", "customer_id", cust) == null) return no();
        for (int k = 0; k < l[0].length; k++) {
            Map<String, String> th = s.find("thicknesses", "id", l[1][k].strip());
            Map<String, String> sz = s.find("sizes", "id", l[4][k].strip());
            if (s.find("brands", "id", l[0][k].strip()) == null || th == null || !th.get("brand_id").equals(l[0][k].strip())
                    || s.find("qualities", "id", l[2][k].strip()) == null || s.find("units", "id", l[3][k].strip()) == null
                    || sz == null || !sz.get("unit_id").equals(l[3][k].strip())
                    || new BigDecimal(l[5][k].strip()).signum() <= 0) return no();
        }
        for (int k = 0; k < l[0].length; k++) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("order_id", s.nextId("orders", "order_id"));
            o.put("customer_id", cust);
            String[] cols = {"brand_id", "thickness_id", "quality_id", "unit_id", "size_id", "quantity", "remark"};
            for (int i = 0; i < cols.length; i++) o.put(cols[i], l[i][k].strip());
            o.put("dateTime", LocalDate.now().toString());
            o.put("OrderType", "0");
            s.t("orders").add(o);
        }
        return ok();
    }

    private List<Map<String, Object>> stock(Map<String, String> p) {
        String[][] filter = {{"brandid", "brand_id"}, {"thicknessid", "thickness_id"}, {"QualityM", "quality_id"},
                {"unitid", "unit_id"}, {"sizeid", "size_id"}};
        List<Map<String, Object>> out = new ArrayList<>();
        rows:
        for (Map<String, String> st : s.t("stock")) {
            for (String[] f : filter) if (!v(p, f[0]).isEmpty() && !v(p, f[0]).equals(st.get(f[1]))) continue rows;
            Map<String, Object> r = pick(st, "product_id", "current_stock");
            names(r, st);
            r.put("QualityM", name("qualities", st.get("quality_id"), "qualityname"));
            out.add(r);
        }
        return answer(out);
    }

    // ---- bills and purchases ----

    private List<Map<String, Object>> salesReceipt(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> b : byDate(s.where("bills", "customer_id", v(p, "custid")))) {
            List<Map<String, String>> lines = s.where("bill_lines", "bill_no", b.get("bill_no"));
            for (Map<String, String> l : lines) {
                out.add(line(row("bill_no", b.get("bill_no"), "grand_total", money(sum(lines, "total_price")),
                        "product_id", l.get("product_id")), b, l));
            }
        }
        return answer(out);
    }

    private List<Map<String, Object>> register(Map<String, String> p, boolean sale) {
        String from = date(v(p, "fromdate")), to = date(v(p, "todate"));
        String id = sale ? "bill_no" : "purchase_id";
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> h : byDate(s.t(sale ? "bills" : "purchases"))) {
            if (!in(h.get("date"), from, to)) continue;
            List<Map<String, String>> lines = s.where(sale ? "bill_lines" : "purchase_lines", id, h.get(id));
            String party = sale ? name("dealers", "customer_id", h.get("customer_id"), "name")
                    : name("companies", "company_id", h.get("company_id"), "company_name");
            for (Map<String, String> l : lines) {
                out.add(line(row(sale ? "Salesid" : "Purchaseid", h.get(id), sale ? "Dealer_name" : "Company_name", party,
                        "totalqty", sum(lines, "quantity").stripTrailingZeros().toPlainString(),
                        "grand_total", money(sum(lines, "total_price"))), h, l));
            }
        }
        return answer(out);
    }

    /** Adds the keys of one bill or purchase line (h its bill or purchase, l the line) to r. */
    private Map<String, Object> line(Map<String, Object> r, Map<String, String> h, Map<String, String> l) {
        Map<String, String> prod = s.find("stock", "product_id", l.get("product_id"));
        if (prod == null) prod = Map.of();
        names(r, prod);
        r.put("order_id", l.get("order_id"));
        r.put("quantity", l.get("quantity"));
        r.put("total_price", money(new BigDecimal(l.get("total_price"))));
        r.put("PerPrice", money(new BigDecimal(l.get("PerPrice"))));
        r.put("Qunty_Measue", name("qualities", prod.get("quality_id"), "qualityname"));
        r.put("date", h.get("date"));
        r.put("date_time", h.get("date_time"));
        r.put("fare_type", h.get("fare_type"));
        return r;
    }

    private List<Map<String, Object>> saveBillImage(Map<String, String> p) {
        Map<String, String> b = s.find("bills", "bill_no", v(p, "billNo"));
        if (b == null || v(p, "ImagePath").isEmpty()) return no();
        b.put("image", v(p, "ImagePath"));
        return ok();
    }

    private List<Map<String, Object>> search(Map<String, String> p, String table, String col, String... keys) {
        String q = v(p, "Value");
        q = URLDecoder.decode(q, StandardCharsets.UTF_8).strip().toLowerCase(Locale.ROOT); // the app encodes it twice
        if (q.isEmpty()) return no();
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> r : s.t(table)) if (r.get(col).toLowerCase(Locale.ROOT).contains(q)) hits.add(r);
        return list(hits, keys);
    }

    // ---- ledgers ----

    /** A dealer's (bills less receipts) or a company's (purchases less payments) ledger, oldest first. */
    private List<Map<String, Object>> ledger(String id, boolean dealer) {
        record E(String date, boolean charge, String type, BigDecimal amount) { }
        List<E> es = new ArrayList<>();
        String party = dealer ? "customer_id" : "company_id";
        for (Map<String, String> h : s.where(dealer ? "bills" : "purchases", party, id)) {
            String key = dealer ? "bill_no" : "purchase_id";
            es.add(new E(h.get("date"), true, dealer ? "Sale" : "Purchase",
                    sum(s.where(dealer ? "bill_lines" : "purchase_lines", key, h.get(key)), "total_price")));
        }
        for (Map<String, String> r : s.where(dealer ? "receipts" : "payments", party, id))
            es.add(new E(r.get("date"), false, dealer ? "Receipt" : "Payment", new BigDecimal(r.get("amount"))));
        es.sort(Comparator.comparing(E::date).thenComparing(e -> !e.charge()));
        BigDecimal bal = BigDecimal.ZERO;
        List<Map<String, Object>> out = new ArrayList<>();
        for (E e : es) {
            bal = e.charge() ? bal.add(e.amount()) : bal.subtract(e.amount());
            out.add(row("date", e.date(), "transaction_type", e.type(), dealer ? "Debtor_amount" : "Creditor_amount",
                    money(e.amount()), "remain_amount", money(bal)));
        }
        return out;
    }

    private List<Map<String, Object>> balance(Map<String, String> p) {
        String id = v(p, "id");
        boolean dealer = s.find("dealers", "customer_id", id) != null;
        if (!dealer && s.find("companies", "company_id", id) == null) return no();
        List<Map<String, Object>> l = ledger(id, dealer);
        return List.of(row("remain_amount", l.isEmpty() ? money(BigDecimal.ZERO) : l.get(l.size() - 1).get("remain_amount")));
    }

    private List<Map<String, Object>> transactionDetails(Map<String, String> p) {
        String id = v(p, "id"), from = date(v(p, "fromdate")), to = date(v(p, "todate"));
        if (s.find("dealers", "customer_id", id) == null) return no();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : ledger(id, true)) if (in((String) r.get("date"), from, to)) out.add(r);
        return answer(out);
    }

    private List<Map<String, Object>> allLedgers(boolean dealer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> party : s.t(dealer ? "dealers" : "companies")) {
            for (Map<String, Object> r : ledger(party.get(dealer ? "customer_id" : "company_id"), dealer)) {
                r.put(dealer ? "Dealer_name" : "Company_name", party.get(dealer ? "name" : "company_name"));
                out.add(r);
            }
        }
        return answer(out);
    }

    private List<Map<String, Object>> expenses(Map<String, String> p) {
        String from = date(v(p, "fromdate")), to = date(v(p, "todate"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> e : byDate(s.t("expenses"))) {
            if (in(e.get("date"), from, to)) {
                out.add(row("expense_name", e.get("expense_name"), "transaction_type", e.get("transaction_type"),
                        "amount", money(new BigDecimal(e.get("amount"))), "date", e.get("date")));
            }
        }
        return answer(out);
    }

    // ---- helpers ----

    private static String v(Map<String, String> p, String key) {
        String x = p.get(key);
        return x == null ? "" : x.strip();
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", "True");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<String, String> src, String... keys) {
        Map<String, Object> m = row();
        for (String k : keys) m.put(k, src.getOrDefault(k, ""));
        return m;
    }

    private static List<Map<String, Object>> list(List<Map<String, String>> src, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> r : src) out.add(pick(r, keys));
        return answer(out);
    }

    static List<Map<String, Object>> ok() { return List.of(row()); }

    static List<Map<String, Object>> no() { return List.of(new LinkedHashMap<>(Map.of("Status", "False"))); }

    static List<Map<String, Object>> answer(boolean yes) { return yes ? ok() : no(); }

    private static List<Map<String, Object>> answer(List<Map<String, Object>> rows) { return rows.isEmpty() ? no() : rows; }

    private String name(String table, String id, String col) { return name(table, "id", id, col); }

    private String name(String table, String idCol, String id, String col) {
        Map<String, String> r = id == null ? null : s.find(table, idCol, id);
        return r == null ? "" : r.get(col);
    }

    /** Puts brand_name, thickness_name, unit_name and size_name for a row holding brand_id … size_id. */
    private void names(Map<String, Object> r, Map<String, String> ids) {
        r.put("brand_name", name("brands", ids.get("brand_id"), "brand"));
        r.put("thickness_name", name("thicknesses", ids.get("thickness_id"), "thikness_name"));
        r.put("unit_name", name("units", ids.get("unit_id"), "Unit_name"));
        r.put("size_name", name("sizes", ids.get("size_id"), "Size_name"));
    }

    private static BigDecimal sum(List<Map<String, String>> rows, String col) {
        BigDecimal t = BigDecimal.ZERO;
        for (Map<String, String> r : rows) t = t.add(new BigDecimal(r.get(col)));
        return t;
    }

    private static String money(BigDecimal x) { return x.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** yyyy-MM-dd from yyyy-MM-dd or d/M/yyyy; throws on anything else. */
    private static String date(String x) {
        return x.contains("/") ? LocalDate.parse(x, DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT)).toString() : LocalDate.parse(x).toString();
    }

    private static boolean in(String d, String from, String to) { return d.compareTo(from) >= 0 && d.compareTo(to) <= 0; }

    private static List<Map<String, String>> byDate(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing(r -> r.get("date")));
        return out;
    }
}
