// Stands in for the backend's query language: the SQL-like "criteria" text the app sends to list queries (mobileApp/queryListView).
package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * A where-clause with an optional "order by": field = 'x', !=, <>, <, <=, >, >=, [not] like '%x%',
 * [not] in ('a','b'), is [not] null, and, or, not, parentheses; "owningHighSea { is null }" is read
 * as "owningHighSea is null"; "1=1" is true; "&field" is the field's label where the row carries
 * it (as "field__label"), else its value. A field compares by the raw record value (an id for a
 * reference field). Numbers compare as numbers, the rest as text. Throws IllegalArgumentException
 * on text it can't read. "exists Entity[criteria]" is true when a record of Entity matches the
 * inner criteria, where "^.field" names a field of the outer row.
 */
public class Criteria {

    /** The records of an entity by name, for "exists" (the running server's Store; set by CrmApi). */
    static volatile Function<String, Collection<Map<String, Object>>> records;

    private final Predicate<Map<String, Object>> where;
    private final Comparator<Map<String, Object>> order;

    private final List<String> tokens = new ArrayList<>();
    private int pos;

    public Criteria(String text) {
        tokenize(text == null ? "" : text);
        Predicate<Map<String, Object>> w = r -> true;
        if (!atEnd() && !isWord("order")) {
            w = orExpr();
        }
        Comparator<Map<String, Object>> o = null;
        if (isWord("order")) {
            pos++;
            expectWord("by");
            do {
                String field = field(next());
                boolean desc = false;
                if (isWord("desc")) {
                    desc = true;
                    pos++;
                } else if (isWord("asc")) {
                    pos++;
                }
                Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(field), b.get(field));
                if (desc) {
                    c = c.reversed();
                }
                o = o == null ? c : o.thenComparing(c);
            } while (accept(","));
        }
        if (!atEnd()) {
            throw new IllegalArgumentException("can't read criteria near '" + tokens.get(pos) + "'");
        }
        where = w;
        order = o;
    }

    public boolean matches(Map<String, Object> row) {
        return where.test(row);
    }

    /** The order by-clause, or null when there is none. */
    public Comparator<Map<String, Object>> order() {
        return order;
    }

    // ---- parsing ----

    private Predicate<Map<String, Object>> orExpr() {
        Predicate<Map<String, Object>> p = andExpr();
        while (isWord("or")) {
            pos++;
            p = p.or(andExpr());
        }
        return p;
    }

    private Predicate<Map<String, Object>> andExpr() {
        Predicate<Map<String, Object>> p = unary();
        while (isWord("and")) {
            pos++;
            p = p.and(unary());
        }
        return p;
    }

    private Predicate<Map<String, Object>> unary() {
        if (isWord("not")) {
            pos++;
            return unary().negate();
        }
        if (accept("(")) {
            Predicate<Map<String, Object>> p = orExpr();
            expect(")");
            return p;
        }
        if (isWord("exists")) {
            pos++;
            String entity = next();
            expect("[");
            Predicate<Map<String, Object>> inner = orExpr();
            expect("]");
            return outer -> {
                Function<String, Collection<Map<String, Object>>> source = records;
                Collection<Map<String, Object>> rows = source == null ? null : source.apply(entity);
                if (rows != null) {
                    for (Map<String, Object> row : rows) {
                        if (inner.test(new Scoped(row, outer))) {
                            return true;
                        }
                    }
                }
                return false;
            };
        }
        return comparison();
    }

    private Predicate<Map<String, Object>> comparison() {
        final Operand left = operand();
        boolean braces = accept("{");
        Predicate<Map<String, Object>> p;
        if (isWord("is")) {
            pos++;
            boolean not = false;
            if (isWord("not")) {
                not = true;
                pos++;
            }
            expectWord("null");
            Predicate<Map<String, Object>> isNull = r -> isEmpty(left.value(r));
            p = not ? isNull.negate() : isNull;
        } else {
            boolean not = false;
            if (isWord("not")) {
                not = true;
                pos++;
            }
            if (isWord("like")) {
                pos++;
                Operand right = operand();
                p = r -> {
                    Object v = left.value(r);
                    return v != null && like(String.valueOf(right.value(r))).matcher(String.valueOf(v)).matches();
                };
            } else if (isWord("in")) {
                pos++;
                expect("(");
                List<Operand> list = new ArrayList<>();
                if (!accept(")")) {
                    do {
                        list.add(operand());
                    } while (accept(","));
                    expect(")");
                }
                p = r -> {
                    Object v = left.value(r);
                    for (Operand o : list) {
                        if (v != null && compare(v, o.value(r)) == 0) {
                            return true;
                        }
                    }
                    return false;
                };
            } else if (!not) {
                String op = next();
                Operand right = operand();
                p = r -> {
                    Object a = left.value(r), b = right.value(r);
                    if (a instanceof Collection) {
                        // a list field (e.g. receivers) "equals" a value it holds
                        return ("=".equals(op) && contains((Collection<?>) a, b))
                                || (("!=".equals(op) || "<>".equals(op)) && !contains((Collection<?>) a, b));
                    }
                    if (a == null || b == null) {
                        return false;
                    }
                    int c = compare(a, b);
                    switch (op) {
                        case "=": return c == 0;
                        case "!=":
                        case "<>": return c != 0;
                        case "<": return c < 0;
                        case "<=": return c <= 0;
                        case ">": return c > 0;
                        case ">=": return c >= 0;
                        default: throw new IllegalArgumentException("unknown operator " + op);
                    }
                };
                if (!op.matches("=|!=|<>|<|<=|>|>=")) {
                    throw new IllegalArgumentException("unknown operator " + op);
                }
            } else {
                throw new IllegalArgumentException("'not' without like or in");
            }
            if (not) {
                p = p.negate();
            }
        }
        if (braces) {
            expect("}");
        }
        return p;
    }

    private interface Operand {
        Object value(Map<String, Object> row);
    }

    private Operand operand() {
        String t = next();
        if (t.startsWith("'")) {
            String s = t.substring(1, t.length() - 1).replace("''", "'");
            return r -> s;
        }
        if (Character.isDigit(t.charAt(0)) || (t.charAt(0) == '-' && t.length() > 1)) {
            return r -> t;
        }
        if (t.equalsIgnoreCase("null")) {
            return r -> null;
        }
        if (t.charAt(0) == '&') {
            String ref = field(t.substring(1));
            return r -> r.containsKey(ref + "__label") ? r.get(ref + "__label") : r.get(ref);
        }
        if (t.startsWith("^.")) {
            return r -> r.get(t);
        }
        if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '_') {
            throw new IllegalArgumentException("can't read criteria near '" + t + "'");
        }
        String field = field(t);
        return r -> r.get(field);
    }

    /** A row of an "exists" query, with "^.field" giving the outer row's field. */
    private static final class Scoped extends java.util.AbstractMap<String, Object> {
        private final Map<String, Object> row;
        private final Map<String, Object> outer;

        Scoped(Map<String, Object> row, Map<String, Object> outer) {
            this.row = row;
            this.outer = outer;
        }

        @Override
        public Object get(Object key) {
            String k = String.valueOf(key);
            return k.startsWith("^.") ? outer.get(k.substring(2)) : row.get(k);
        }

        @Override
        public boolean containsKey(Object key) {
            String k = String.valueOf(key);
            return k.startsWith("^.") ? outer.containsKey(k.substring(2)) : row.containsKey(k);
        }

        @Override
        public java.util.Set<Entry<String, Object>> entrySet() {
            return row.entrySet();
        }
    }

    /** "a.userId" names the field userId. */
    private static String field(String t) {
        int dot = t.lastIndexOf('.');
        return dot < 0 ? t : t.substring(dot + 1);
    }

    // ---- values ----

    static boolean isEmpty(Object v) {
        return v == null || (v instanceof String && ((String) v).isEmpty());
    }

    private static boolean contains(Collection<?> list, Object v) {
        for (Object o : list) {
            if (compare(o, v) == 0) {
                return true;
            }
        }
        return false;
    }

    /** Numbers (or number texts) compare as numbers, the rest as text; null sorts first. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a).compareTo(bool(b));
        }
        Double x = number(a), y = number(b);
        if (x != null && y != null) {
            return Double.compare(x, y);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Boolean bool(Object o) {
        String s = String.valueOf(o);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    private static Double number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        String s = String.valueOf(o);
        if (!s.matches("-?\\d+(\\.\\d+)?")) {
            return null;
        }
        return Double.valueOf(s);
    }

    private static Pattern like(String p) {
        StringBuilder sb = new StringBuilder();
        for (char c : p.toCharArray()) {
            if (c == '%') {
                sb.append(".*");
            } else if (c == '_') {
                sb.append('.');
            } else {
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    // ---- tokens ----

    private void tokenize(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                int j = i + 1;
                while (j < s.length()) {
                    if (s.charAt(j) == '\'') {
                        if (j + 1 < s.length() && s.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                if (j >= s.length()) {
                    throw new IllegalArgumentException("unclosed quote in criteria");
                }
                tokens.add(s.substring(i, j + 1));
                i = j + 1;
            } else if (c == '^' && s.startsWith("^.", i)) {
                int j = i + 2;
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) {
                    j++;
                }
                tokens.add(s.substring(i, j));
                i = j;
            } else if (Character.isLetterOrDigit(c) || c == '_' || (c == '&' && i + 1 < s.length() && Character.isLetter(s.charAt(i + 1)))
                    || (c == '-' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                int j = i + 1;
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || "_.-".indexOf(s.charAt(j)) >= 0)) {
                    j++;
                }
                tokens.add(s.substring(i, j));
                i = j;
            } else if (s.startsWith("<=", i) || s.startsWith(">=", i) || s.startsWith("<>", i) || s.startsWith("!=", i)) {
                tokens.add(s.substring(i, i + 2));
                i += 2;
            } else if ("=<>(),{}[]".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw new IllegalArgumentException("can't read criteria near '" + c + "'");
            }
        }
    }

    private boolean atEnd() {
        return pos >= tokens.size();
    }

    private String next() {
        if (atEnd()) {
            throw new IllegalArgumentException("criteria ends too early");
        }
        return tokens.get(pos++);
    }

    private boolean isWord(String w) {
        return !atEnd() && tokens.get(pos).equalsIgnoreCase(w);
    }

    private boolean accept(String t) {
        if (!atEnd() && tokens.get(pos).equals(t)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String t) {
        if (!accept(t)) {
            throw new IllegalArgumentException("criteria: expected '" + t + "'");
        }
    }

    private void expectWord(String w) {
        if (!isWord(w)) {
            throw new IllegalArgumentException("criteria: expected '" + w + "'");
        }
        pos++;
    }
}
