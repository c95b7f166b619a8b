// Stand-in for io.objectbox.BoxStore of objectbox-java 4.0.3, for hosts where the native library is
// not served. Objects are kept in memory, per database directory, for the life of the process: a
// store opened again on the same directory sees what was put before, until deleteAllFiles.
package io.objectbox;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BoxStore implements Closeable {
    private static final Map<String, Map<String, Box.Table>> FILES = new HashMap<>();

    private final String directory;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.directory.getAbsolutePath();
        // One model line per entity: name, entity id, flags of its id property (see ModelBuilder).
        Map<String, int[]> model = new HashMap<>();
        for (String line : new String(builder.model, StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.split(" ");
            if (parts.length == 3) {
                model.put(parts[0], new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
            }
        }
        synchronized (FILES) {
            Map<String, Box.Table> tables = FILES.computeIfAbsent(directory, d -> new HashMap<>());
            for (EntityInfo<?> info : builder.entityInfoList) {
                int[] entity = model.get(info.getDbName());
                if (entity == null || entity[0] != info.getEntityId()) {
                    throw new IllegalArgumentException("Entity " + info.getDbName() + " does not match the model");
                }
                Box.Table table = tables.computeIfAbsent(info.getDbName(), name -> new Box.Table());
                // 128 is ID_SELF_ASSIGNABLE: put keeps an id the application set.
                boxes.put(info.getEntityClass(), new Box<>(this, info, table, (entity[1] & 128) != 0));
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        // This only marks the store closed; unlike ObjectBox, nothing is released, and the data
        // stays in memory for a later store on the same directory.
        closed = true;
    }

    /**
     * Drops the data of this store's directory. As in ObjectBox, the store must be closed first.
     */
    public boolean deleteAllFiles() {
        if (!closed) {
            throw new IllegalStateException("Store must be closed");
        }
        synchronized (FILES) {
            FILES.remove(directory);
        }
        // This is always true here, while ObjectBox reports whether the files were actually
        // deleted.
        return true;
    }

    public void removeAllObjects() {
        for (Box<?> box : boxes.values()) {
            box.removeAll();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return box;
    }
}
