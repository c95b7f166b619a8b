// Stand-in for io.objectbox.Box of objectbox-java 4.0.3: the objects of one entity, kept by id. Like
// ObjectBox, put stores a copy of the object's properties and get/query hand out new copies, so
// changing a returned object does not change what is stored until it is put again.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {
    /**
     * Stored objects by id, and the highest id handed out so far (not lowered by removes).
     */
    static final class Table {
        final TreeMap<Long, Object> rows = new TreeMap<>();
        long lastId;
    }

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Table table;
    private final boolean selfAssignable;
    private final List<Field> fields = new ArrayList<>();
    private final Constructor<T> constructor;

    Box(BoxStore store, EntityInfo<T> info, Table table, boolean selfAssignable) {
        this.store = store;
        this.info = info;
        this.table = table;
        this.selfAssignable = selfAssignable;
        try {
            // Each property is named after its field; the entities have a no-arg constructor.
            for (Property<T> property : info.getAllProperties()) {
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                fields.add(field);
            }
            constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Id 0 gets the next id. Another id updates or inserts that object if the model marks the id
     * self-assignable; otherwise, as in ObjectBox, it must not be above the ids handed out.
     */
    public long put(T entity) {
        synchronized (table) {
            checkOpen();
            long id = info.getIdGetter().getId(entity);
            if (id == 0) {
                id = ++table.lastId;
            } else if (selfAssignable) {
                table.lastId = Math.max(table.lastId, id);
            } else if (id > table.lastId) {
                throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                        + " (vs. " + (table.lastId + 1) + "). Use ID 0 (zero) to insert new objects.");
            }
            // The generated cursor writes the id back into the entity (see Cursor).
            info.getCursorFactory().createCursor(null, id, store).put(entity);
            table.rows.put(id, copy(entity));
            return id;
        }
    }

    public void put(Collection<T> entities) {
        // Unlike ObjectBox, which writes the whole collection in one transaction, an exception
        // from a later object here leaves the earlier ones stored.
        synchronized (table) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public boolean remove(long id) {
        synchronized (table) {
            checkOpen();
            return table.rows.remove(id) != null;
        }
    }

    public void remove(long... ids) {
        for (long id : ids) {
            remove(id);
        }
    }

    public boolean remove(T object) {
        return remove(info.getIdGetter().getId(object));
    }

    public void remove(Collection<T> objects) {
        for (T object : objects) {
            remove(object);
        }
    }

    public void removeAll() {
        synchronized (table) {
            checkOpen();
            table.rows.clear();
        }
    }

    public long count() {
        synchronized (table) {
            checkOpen();
            return table.rows.size();
        }
    }

    /**
     * Copies of all stored objects, by ascending id.
     */
    @SuppressWarnings("unchecked")
    public List<T> getAll() {
        synchronized (table) {
            checkOpen();
            List<T> all = new ArrayList<>();
            for (Object row : table.rows.values()) {
                all.add(copy((T) row));
            }
            return all;
        }
    }

    public QueryBuilder<T> query() {
        checkOpen();
        return new QueryBuilder<>(this, 0, info.getDbName());
    }

    private void checkOpen() {
        if (store.isClosed()) {
            throw new IllegalStateException("Store is closed");
        }
    }

    private T copy(T from) {
        try {
            T to = constructor.newInstance();
            for (Field field : fields) {
                field.set(to, field.get(from));
            }
            return to;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
