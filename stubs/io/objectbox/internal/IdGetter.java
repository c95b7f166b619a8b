// Stand-in for io.objectbox.internal.IdGetter of objectbox-java 4.0.3: reads an entity's id, 0 for
// an object not stored yet.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
