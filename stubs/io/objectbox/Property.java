// Stand-in for io.objectbox.Property of objectbox-java 4.0.3: one property of an entity, named
// after its Java field; queries read that field.
package io.objectbox;

public class Property<ENTITY> {
    public final EntityInfo<ENTITY> entity;
    public final int id;
    public final String name;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        // Ordinal, type, isId and dbName are dropped here, unlike ObjectBox, which keeps them on
        // the property.
        this.entity = entity;
        this.id = id;
        this.name = name;
    }
}
