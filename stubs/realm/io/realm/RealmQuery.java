// Stand-in for Realm (io.realm), written for this build: Realm's native core loads only on
// Android devices, so an in-memory object store (see Store) does the real work here.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A query over the objects of one model class, by Java field name (dotted names follow links and
 * lists; a condition on a list matches when any element does). Conditions are and-ed; or() starts
 * a new alternative within the current group, so "a, b, or(), c" means (a and b) or c, as in
 * Realm's query engine. Nulls compare like Realm: equalTo(field, null) matches null, and null
 * sorts first.
 */
public class RealmQuery<E> {
    private final BaseRealm realm;
    private final Class<?> type;
    private final boolean dynamic;
    /** Open groups, innermost first; a group is a list of alternatives of and-ed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> order = new ArrayList<>();

    RealmQuery(BaseRealm realm, Class<?> type, boolean dynamic) {
        this.realm = realm;
        this.type = type;
        this.dynamic = dynamic;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static Predicate<Object> test(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        for (List<Predicate<Object>> and : group) alternatives.add(new ArrayList<>(and));
        return o -> {
            for (List<Predicate<Object>> and : alternatives) {
                boolean all = true;
                for (Predicate<Object> p : and) {
                    if (!p.test(o)) {
                        all = false;
                        break;
                    }
                }
                if (all) return true;
            }
            return false;
        };
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    // ---- groups ----

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) throw new UnsupportedOperationException("Subtable/group end without matching begin.");
        return add(test(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(any(path(fieldName, 'S'), v -> equal(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(any(path(fieldName, 'B'), v -> equal(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(any(path(fieldName, 'N'), v -> equal(v, value)));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(any(path(fieldName, 'N'), v -> equal(v, value)));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(any(path(fieldName, 'S'), v -> equal(v, value)).negate());
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(any(path(fieldName, 'N'), v -> equal(v, value)).negate());
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(any(path(fieldName, 'N'), v -> equal(v, value)).negate());
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(path(fieldName, 'S'), values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return in(path(fieldName, 'N'), values);
    }

    private RealmQuery<E> in(Field[] path, Object[] values) {
        List<Object> list = values == null ? new ArrayList<>() : Arrays.asList(values);
        return add(any(path, v -> {
            for (Object w : list) if (equal(v, w)) return true;
            return false;
        }));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(any(path(fieldName, 'N'), v -> v != null && compare(v, value) >= 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return add(any(path(fieldName, 'N'), v -> v != null && compare(v, value) <= 0));
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(any(path(fieldName, 'N'), v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        String prefix = fold(value, casing);
        return add(any(path(fieldName, 'S'), v -> v != null && prefix != null && fold((String) v, casing).startsWith(prefix)));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return add(any(path(fieldName, 'S'), v -> v != null && value != null && ((String) v).contains(value)));
    }

    public RealmQuery<E> isNull(String fieldName) {
        // This accepts a primitive field, which never holds null and so matches no object; Realm
        // throws IllegalArgumentException for isNull on a field that is not nullable.
        return add(any(path(fieldName, '?'), v -> v == null));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        // This also accepts a primitive field, which then matches every object, whereas Realm
        // throws IllegalArgumentException for a field that is not nullable.
        return add(any(path(fieldName, '?'), v -> v == null).negate());
    }

    // ---- sorting ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[] {fieldName}, new Sort[] {Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[] {fieldName1, fieldName2}, new Sort[] {sortOrder1, sortOrder2});
    }

    /** A later sort call takes precedence; the earlier sort orders what the later one ties. */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        List<Comparator<Object>> keys = new ArrayList<>();
        for (int i = 0; i < fieldNames.length; i++) {
            Field[] path = path(fieldNames[i], '?');
            for (Field f : path) {
                if (Store.isList(f)) throw new IllegalArgumentException("Sorting by a list field is not supported: " + fieldNames[i]);
            }
            Comparator<Object> key = (a, b) -> {
                Object x = single(a, path);
                Object y = single(b, path);
                if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                return compare(x, y);
            };
            keys.add(sortOrders[i] == Sort.DESCENDING ? key.reversed() : key);
        }
        order.addAll(0, keys);
        return this;
    }

    // ---- results ----

    public long count() {
        return compile().get().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, compile(), dynamic, true);
    }

    /** Loads on the Looper of this thread after the current message, then calls the listeners. */
    public RealmResults<E> findAllAsync() {
        Supplier<List<Object>> query = compile();
        if (realm.handler == null) throw new IllegalStateException("Async queries need a Looper thread.");
        RealmResults<E> results = new RealmResults<>(realm, query, dynamic, false);
        realm.handler.post(results::loadedAsync);
        return results;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<Object> rows = compile().get();
        return rows.isEmpty() ? null : (E) RealmResults.wrap(realm, rows.get(0), dynamic);
    }

    /** The conditions and sort as they stand now; results keep re-running this snapshot. */
    private Supplier<List<Object>> compile() {
        realm.checkIfValid();
        if (groups.size() != 1) throw new UnsupportedOperationException("Missing right-parenthesis, 'endGroup()' instead of 'beginGroup()'.");
        Predicate<Object> where = test(groups.peek());
        Comparator<Object> sort = order.isEmpty() ? null : orderSnapshot();
        Store store = realm.store;
        Class<?> table = type;
        return () -> store.run(table, where, sort);
    }

    private Comparator<Object> orderSnapshot() {
        List<Comparator<Object>> keys = new ArrayList<>(order);
        return (a, b) -> {
            for (Comparator<Object> key : keys) {
                int c = key.compare(a, b);
                if (c != 0) return c;
            }
            return 0;
        };
    }

    // ---- field paths and values ----

    /** Resolves a (dotted) field name; kind S string, N number, B boolean, ? any. */
    private Field[] path(String fieldName, char kind) {
        if (fieldName == null || fieldName.isEmpty()) throw new IllegalArgumentException("Non-empty fieldname required.");
        String[] names = fieldName.split("\\.");
        Field[] path = new Field[names.length];
        Class<?> current = type;
        for (int i = 0; i < names.length; i++) {
            if (current == null) throw new IllegalArgumentException("Invalid query: '" + fieldName + "' does not follow a link.");
            path[i] = Store.model(current).field(names[i]);
            current = linkedClass(path[i]);
        }
        Class<?> t = path[path.length - 1].getType();
        char actual = t == String.class ? 'S' : t == boolean.class || t == Boolean.class ? 'B'
                : Number.class.isAssignableFrom(box(t)) ? 'N' : t == Date.class ? 'D' : 'O';
        if (kind != '?' && kind != actual) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch.");
        }
        return path;
    }

    private static Class<?> linkedClass(Field f) {
        if (RealmModel.class.isAssignableFrom(f.getType())) return f.getType();
        if (Store.isList(f) && f.getGenericType() instanceof ParameterizedType) {
            java.lang.reflect.Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) arg)) return (Class<?>) arg;
        }
        return null;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return t;
    }

    /** True when the test holds for a value reached by the path (any list element counts). */
    private static Predicate<Object> any(Field[] path, Predicate<Object> test) {
        return o -> any(o, path, 0, test);
    }

    private static boolean any(Object o, Field[] path, int i, Predicate<Object> test) {
        if (o == null) return test.test(null);
        Object v = Store.get(path[i], o);
        if (i == path.length - 1) return test.test(v);
        if (v instanceof List) {
            for (Object e : (List<?>) v) if (any(e, path, i + 1, test)) return true;
            return false;
        }
        return any(v, path, i + 1, test);
    }

    private static Object single(Object o, Field[] path) {
        for (Field f : path) {
            if (o == null) return null;
            o = Store.get(f, o);
        }
        return o;
    }

    private static boolean equal(Object v, Object w) {
        if (v == null || w == null) return v == w;
        if (v instanceof Number && w instanceof Number) return compare(v, w) == 0;
        return v.equals(w);
    }

    /** Numbers by value, strings case-insensitively first (upper case first on a tie). */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        return 0;
    }

    private static String fold(String s, Case casing) {
        return s == null || casing == Case.SENSITIVE ? s : s.toLowerCase(Locale.ROOT);
    }
}
