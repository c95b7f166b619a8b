// Stand-in for io.objectbox.ModelBuilder of objectbox-java 4.0.3. The real one encodes the whole
// schema as a FlatBuffer; this one keeps what the stand-in store acts on: one line per entity with
// its name, its entity id and the flags of its id property (ID_SELF_ASSIGNABLE = 128).
package io.objectbox;

import java.nio.charset.StandardCharsets;

public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        final String name;
        int id;
        int idFlags;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            // The property's name and type are not recorded; only its id flags reach the model.
            return new PropertyBuilder(this);
        }

        public ModelBuilder entityDone() {
            model.append(name).append(' ').append(id).append(' ').append(idFlags).append('\n');
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        private final EntityBuilder entity;

        PropertyBuilder(EntityBuilder entity) {
            this.entity = entity;
        }

        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            // Flag 1 (ID) marks the id property.
            if ((flags & 1) != 0) {
                entity.idFlags = flags;
            }
            return this;
        }
    }
}
