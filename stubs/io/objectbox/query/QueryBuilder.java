// Stand-in for io.objectbox.query.QueryBuilder of objectbox-java 4.0.3: conditions on property
// values (all must hold) and the result order, evaluated by the stand-in Query over the stored
// objects. Property values are read from the entity field the property is named after.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class QueryBuilder<T> {

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();
    private Comparator<T> comparator;

    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        // The store handle and entity name are ignored; conditions are tested in Java against
        // copies from the box.
        this.box = box;
    }

    public Query<T> build() {
        return new Query<>(box, conditions, comparator);
    }

    /**
     * Ascending, as ObjectBox orders by default: nulls first, strings ignoring ASCII case. A
     * further order call sorts the ties of the previous one.
     */
    public QueryBuilder<T> order(Property<T> property) {
        Comparator<T> next = (a, b) -> compare(valueOf(a, property), valueOf(b, property));
        comparator = comparator == null ? next : comparator.thenComparing(next);
        return this;
    }

    /**
     * Conditions are joined with AND anyway; as in ObjectBox, and() needs a condition before it.
     */
    public QueryBuilder<T> and() {
        if (conditions.isEmpty()) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        return this;
    }

    /**
     * Integer-typed properties; a boolean is stored as 1 or 0.
     */
    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(object -> {
            Object v = valueOf(object, property);
            if (v instanceof Boolean) {
                return ((Boolean) v ? 1 : 0) == value;
            }
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        conditions.add(object -> {
            Object v = valueOf(object, property);
            return order == StringOrder.CASE_SENSITIVE ? value.equals(v) : v instanceof String && value.equalsIgnoreCase((String) v);
        });
        return this;
    }

    private static Object valueOf(Object object, Property<?> property) {
        try {
            Field field = property.entity.getEntityClass().getDeclaredField(property.name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Double || a instanceof Float) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
    }
}
